/*
 * Measures a string in display units, where a character below 128 counts as 1 and any other
 * character counts as 2. It also returns the longest prefix that fits a limit, with "..." added
 * when the text runs over.
 */
package com.qualarel.zphoto.bean;

public class CharArray
{
    int len;
    String subString;
    public int getLen()
    {
        return len;
    }
    public void setLen(int len)
    {
        this.len = len;
    }
    public String getSubString()
    {
        return subString;
    }
    public void setSubString(String subString)
    {
        this.subString = subString;
    }
    
    /**
     * Walks every character and adds its width to a running total; the loop never stops early, so
     * len is the full width of the whole string. Characters are appended only while the total
     * stays at or under maxCharLen. Once the limit is passed the total only grows, so no later
     * character is appended. Example: "ab中c" with limit 3 gives totals 1, 2, 4, 5, so the result
     * is "ab..." with len 5.
     */
    public static CharArray getLength(String Char,int maxCharLen)
    {
        CharArray ca = new CharArray();
        StringBuffer sb = new StringBuffer();
        String temp;
        int valueLength = 0;
        boolean beyond=false;
        for (int i = 0; i < Char.length(); i++)
        {
            temp = Char.substring(i, i + 1);
            valueLength += getSpecialCharLength(temp.toCharArray()[0]);
            if( valueLength <= maxCharLen)
            {
                sb.append(temp);
            }
            else
            {
                beyond=true;
            }
        }
        ca.len=valueLength;
        if(beyond==true)
            ca.subString=sb.append("...").toString();
        else
            ca.subString=sb.toString();
        return ca;
    }
    private static int getSpecialCharLength(char param)
    {
        if (isLetter(param))
        {
            return 1;
        }
        return 2;
    }
    private static boolean isLetter(char param)
    {
        // Integer division by 128 is zero exactly for char values 0 to 127.
        if ((param / 128) == 0)
        {
            return true;
        }
        return false;
    }
    
}

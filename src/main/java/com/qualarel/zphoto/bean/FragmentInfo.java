/*
 * Simple holder for a numeric id and a title, with public fields.
 */
package com.qualarel.zphoto.bean;

public class FragmentInfo {
    public FragmentInfo() { }
    public FragmentInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }
    public int id;
    public String title;
}

/*
 * Splits a grid's width into equal column widths after removing the spacing between columns.
 */
package com.qualarel.zphoto.jigsaw.utils;

public class GridViewUtils {
    
    
    /** 获取GridView Item的宽度 */
    public static int getItemWidth(int gridwidth, int horizontalSpacing, int iColumn) {
        return (gridwidth - ((iColumn - 1) * (horizontalSpacing))) / iColumn;
    }
    
}

/*
 * Pairs a font list with a showNew flag. The constructor and setList keep the given list
 * reference, so changes made through it show up here.
 */
package com.qualarel.zphoto.bean;

import java.util.ArrayList;

public class FontList {

    private ArrayList<FontBean> mList;
    private boolean showNew;

    public FontList(ArrayList<FontBean> mList, boolean showNew) {
        this.mList = mList;
        this.showNew = showNew;
    }

    public ArrayList<FontBean> getList() {
        return mList;
    }

    public void setList(ArrayList<FontBean> mList) {
        this.mList = mList;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

}

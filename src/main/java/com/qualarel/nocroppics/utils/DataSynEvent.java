/*
 * Holds an int type and, with the second constructor, a FontBean, both read back through getters;
 * neither constructor sets the package-private fragment field, so it is null unless assigned
 * directly.
 */
package com.qualarel.nocroppics.utils;

import com.qualarel.nocroppics.fragments.OnePhotoEditFragment;
import com.qualarel.zphoto.bean.FontBean;

public class DataSynEvent {
    int type;
    OnePhotoEditFragment fragment;
    private FontBean mFontBean;

    public DataSynEvent(int type){
        this.type=type;
    }

    public DataSynEvent(int type, FontBean font){
        this.type=type;
        this.mFontBean=font;
    }

    public int getType() {
        return type;
    }

    public OnePhotoEditFragment getFragment() {
        return fragment;
    }

    public FontBean getmFontBean() {
        return mFontBean;
    }
}

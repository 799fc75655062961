/*
 * Factory callback that returns a new Fragment for a given integer position.
 */
package com.qualarel.zphoto.interfaces;

import android.support.v4.app.Fragment;

public interface TabFragmentActivityInterface {

    /**
     * 执行添加Fragment操作
     */
    public Fragment newInstanceFragment(int position);

}

/*
 * Single callback that receives a MediaInfo object through onLoad.
 */
package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.MediaInfo;

public interface OnLoadFragment {

    public void onLoad(MediaInfo info);

}

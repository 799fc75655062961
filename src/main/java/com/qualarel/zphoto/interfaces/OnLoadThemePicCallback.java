/*
 * Callbacks for loading a TopicPicInfo: success with the result, or failure.
 */
package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.TopicPicInfo;

public interface OnLoadThemePicCallback {

    public void onLoadSuccess(TopicPicInfo info);

    public void onLoadFailed();

}

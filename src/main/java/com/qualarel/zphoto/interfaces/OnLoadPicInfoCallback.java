/*
 * Callbacks for loaded picture details, and for a like request that either succeeds with an id and
 * value or fails with a message.
 */
package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.TopicPicDetialsInfo;

public interface OnLoadPicInfoCallback {

    public void onLoadSuccess(TopicPicDetialsInfo info);

    public void onLoadLikeSucc(int id, int loveInfo);

    public void onLoadLikeFailed(String info);

}

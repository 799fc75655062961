/*
 * Callback that receives the loaded list of RecommendInfo items on success.
 */
package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.RecommendInfo;

import java.util.List;

public interface OnLoadRecommendCallback {

    public void onLoadSucc(List<RecommendInfo> mRecommendList);

}

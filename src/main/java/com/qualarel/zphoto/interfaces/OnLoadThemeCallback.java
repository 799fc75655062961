/*
 * Callbacks for loading a TopicInfo list: success with the list, or failure.
 */
package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.TopicInfo;

import java.util.List;

public interface OnLoadThemeCallback {

    public void onLoadSuccess(List<TopicInfo> topicList);

    public void onLoadFailed();

}

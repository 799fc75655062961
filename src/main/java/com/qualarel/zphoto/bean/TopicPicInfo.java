/*
 * Holds one page of pictures under a topic, made of its mId, message, status code and MediaInfo
 * list, and parses it from a JSON reply. parseTopPicInfo maps each list entry onto a MediaInfo
 * with the same keys that TopicInfo.getParseTopic reads.
 */
package com.qualarel.zphoto.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: TopicPicInfo
 * @Description:专题下的pic
 * 
 */
public class TopicPicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * {"list": [{ "desc", "uid", "links", "mediaId", "url", "bigUrl",
	 * "type", "pic", "likes", "userName" }],
	 * "mess", "stat", "mId" }
	 **/

	private int mId; // 主题

	private String message;// 错误信息

	private int stat; // 状态

	private List<MediaInfo> list; // 一个信息列表

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public List<MediaInfo> getList() {
		return list;
	}

	public void setList(List<MediaInfo> list) {
		this.list = list;
	}

	/**
	 * 解析专题pic
	 * 
	 * @param pic
	 * @return
	 */
	public static TopicPicInfo parseTopPicInfo(String pic) {
		try {
			JSONObject picJson = new JSONObject(pic); // 第一层节点
			TopicPicInfo topicPicInfo = new TopicPicInfo();
			// Unlike the topic parser, stat is only stored and never checked, so a failed reply
			// with a well-formed list still comes back as a full object, and callers read getStat
			// to judge it.
			topicPicInfo.setmId(picJson.getInt("mId"));
			topicPicInfo.setMessage(picJson.getString("mess"));
			topicPicInfo.setStat(picJson.getInt("stat"));

			JSONArray jsonArray = picJson.getJSONArray("list"); // 小项目数组

			List<MediaInfo> lst = new ArrayList<MediaInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i); // 当前项目
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.setMediaId(jsonObject.getString("mediaId"));
				mediaInfo.setUrl(jsonObject.getString("url")); // 链接
				mediaInfo.setType(jsonObject.getInt("type")); // 类型
				mediaInfo.setUserName(jsonObject.getString("userName"));// 名称
				mediaInfo.setBigUrl(jsonObject.getString("bigUrl"));// 大图
				mediaInfo.setLikeNumber(jsonObject.getInt("likes")); // 喜欢
				mediaInfo.setDesc(jsonObject.getString("desc"));
				mediaInfo.setPic(jsonObject.getString("pic"));
				mediaInfo.setUid(jsonObject.getString("uid"));
				// The JSON key read here is links, plural, while the value is stored through
				// setLink.
				mediaInfo.setLink(jsonObject.getString("links"));

				lst.add(mediaInfo); // 添加到链表中
			}
			topicPicInfo.setList(lst);
			return topicPicInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}

/*
 * Models a topic with an id, a name, its media items and a panel list, and parses a server reply
 * into a list of them. getParseTopic builds each TopicInfo and its MediaInfo items from the JSON,
 * while mAppList is left unset by that parser and only changes through its setter.
 */
package com.qualarel.zphoto.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id; // 专题id
	private String name;
	private List<MediaInfo> mediaInfos;
	private List<PannelData> mAppList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MediaInfo> getMediaInfos() {
		return mediaInfos;
	}

	public void setMediaInfos(List<MediaInfo> mediaInfos) {
		this.mediaInfos = mediaInfos;
	}

	public List<PannelData> getmAppList() {
		return mAppList;
	}

	public void setmAppList(List<PannelData> mAppList) {
		this.mAppList = mAppList;
	}

	/**
	 * 解析专题
	 * 
	 * @param data
	 * @return
	 */
	public static List<TopicInfo> getParseTopic(String data) {
		List<TopicInfo> lst = new ArrayList<TopicInfo>();
		try {

			JSONObject themJsonObject = new JSONObject(data);
			// Any stat other than 10000 yields null rather than an empty list, so callers must
			// tell null (a refused reply or bad JSON) from empty (a valid reply whose list is
			// empty or holds no kept topic).
			if (themJsonObject.getInt("stat") == 10000) {
				JSONArray infoList = themJsonObject.getJSONArray("list");
				for (int i = 0; i < infoList.length(); i++) {
					JSONObject themeJsonObject = infoList.getJSONObject(i);
					TopicInfo themeInfo = new TopicInfo();

					themeInfo.setId(themeJsonObject.getInt("thId"));
					themeInfo.setName(themeJsonObject.getString("name"));
					JSONArray mediasJsonArray = themeJsonObject
							.getJSONArray("medias");
					// Topics whose medias array does not hold exactly three entries are dropped
					// without notice: with two or four medias the topic never reaches lst, though
					// its thId and name were already read.
					if (mediasJsonArray.length() != 3) {
						continue;
					}
					List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
					for (int j = 0; j < mediasJsonArray.length(); j++) {
						JSONObject mediaJsonObject = mediasJsonArray
								.getJSONObject(j);
						MediaInfo mediaInfo = new MediaInfo();
						mediaInfo.setMediaId(mediaJsonObject
								.getString("mediaId"));
						mediaInfo.setUrl(mediaJsonObject.getString("url"));
						mediaInfo.setType(mediaJsonObject.getInt("type"));
						mediaInfo.setUserName(mediaJsonObject
								.getString("userName"));
						mediaInfo.setBigUrl(mediaJsonObject
								.getString("bigUrl"));
						mediaInfo.setLikeNumber(mediaJsonObject
								.getInt("likes"));
						mediaInfo.setDesc(mediaJsonObject.getString("desc"));
						mediaInfo.setPic(mediaJsonObject.getString("pic"));
						mediaInfo.setUid(mediaJsonObject.getString("uid"));
						mediaInfo.setLink(mediaJsonObject.getString("links"));
						mediaInfoList.add(mediaInfo);
					}
					themeInfo.setMediaInfos(mediaInfoList);
					lst.add(themeInfo);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		return lst;
	}

	@Override
	public String toString() {
		return "TopicInfo{" + "id=" + id + ", name='" + name + '\''
				+ ", mediaInfos=" + mediaInfos + '}';
	}
}

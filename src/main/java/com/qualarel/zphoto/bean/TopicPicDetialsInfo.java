/*
 * Holds the details of a single picture, including its id, link, type, like count, image URL,
 * description, liked flag and the posting user's name and icon. getPicDetailsInfo fills an
 * instance from a JSON reply made of a meta block and a data block. The rest of the class is plain
 * getters and setters.
 */
package com.qualarel.zphoto.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: TopicPicDetialsInfo
 * 
 */
public class TopicPicDetialsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 专题id
	 */
	private String id;

	/**
	 * 链接
	 */
	private String link;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 喜欢数
	 */
	private int likeNumber;

	/**
	 * 图片
	 */
	private String largeImageUrl;

	/**
	 * 用户描述
	 */
	private String userDesc;

	/**
	 * 是否like
	 */
	private boolean hasLiked;

	/**
	 * 头像
	 */
	private String fromUserIcon;

	/**
	 * 用户名
	 */
	private String fromUserName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(boolean hasLiked) {
		this.hasLiked = hasLiked;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getFromUserIcon() {
		return fromUserIcon;
	}

	public void setFromUserIcon(String fromUserIcon) {
		this.fromUserIcon = fromUserIcon;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	// {
	// "meta": { "code": 200 },
	// "data": {
	// "type": 类型
	// "link": 连接
	// "likes": { "count": 喜欢的数量 },
	// "images": { "standard_resolution": 图片的URL },
	// "caption": { "text": 描述 },
	// "user_has_liked": 是否喜欢
	// "id": id
	// "user": { "profile_picture": 当前用户头像, "username": 用户名称 }
	// }
	// }

	public static TopicPicDetialsInfo getPicDetailsInfo(String pic) {

		try {
			JSONObject picJsonObject = new JSONObject(pic);
			TopicPicDetialsInfo topicPicInfo = new TopicPicDetialsInfo();

			JSONObject meta = picJsonObject.getJSONObject("meta");
			// When meta.code is not 200 the method still returns the new object, with null
			// strings, zero likes and false for hasLiked, so a non-null result does not mean the
			// fields were filled.
			if (meta.getInt("code") == 200) {
				JSONObject data = picJsonObject.getJSONObject("data");
				topicPicInfo.setType(data.getString("type"));
				topicPicInfo.setLink(data.getString("link"));

				// Each nested object is read with getJSONObject, so a likes, images, caption or
				// user entry that is absent or not an object throws, and the whole result becomes
				// null instead of a partly filled object.
				JSONObject likes = data.getJSONObject("likes");
				topicPicInfo.setLikeNumber(likes.getInt("count"));

				JSONObject images = data.getJSONObject("images");
				topicPicInfo.setLargeImageUrl(images
						.getString("standard_resolution"));

				JSONObject caption = data.getJSONObject("caption");
				topicPicInfo.setUserDesc(caption.getString("text"));

				topicPicInfo.setHasLiked(data.getBoolean("user_has_liked"));
				topicPicInfo.setId(data.getString("id"));

				JSONObject user = data.getJSONObject("user");

				topicPicInfo.setFromUserName(user.getString("username"));

				topicPicInfo.setFromUserIcon(user
						.getString("profile_picture"));
			}
			return topicPicInfo;
		} catch (JSONException e) {
			// Malformed text, a missing meta block or a missing code also end here with null.
			return null;
		}

	}

}

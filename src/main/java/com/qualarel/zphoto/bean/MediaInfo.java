/*
 * Serializable holder of one picture: its ids, URLs, poster name, like count, description and
 * link, with plain getters and setters and no checks on any value.
 */
package com.qualarel.zphoto.bean;

import java.io.Serializable;

/**
 * One picture of a topic, as parsed by TopicInfo and TopicPicInfo.
 */
public class MediaInfo implements Serializable {

	/**
	 * Kept at 1 so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String mediaId;
	private String url;
	private int type;
	private String userName;
	private String bigUrl;
	/**
	 * Plain int with no range check; it reads 0 until set.
	 */
	private int likeNumber;
	private String desc;
	private String pic;
	private String uid;
	private String link;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public String toString() {
		// Only mediaId, url, type, userName and likeNumber are printed; bigUrl, desc, pic, uid and
		// link are left out. Null strings print as 'null'.
		return "MediaInfo{" + "mediaId='" + mediaId + '\'' + ", url='" + url + '\''
				+ ", type=" + type + ", userName='" + userName + '\'' + ", likeNumber="
				+ likeNumber + '}';
	}
}

package com.qualarel.zphoto.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Instagram user, read from the token response
 * {access_token, user{id, username, full_name, profile_picture}}.
 */
public class InstagramUserInfo {

	private String accessToken;
	private String id;
	private String userName;
	private String fullName;
	private String profilePicture;

	/**
	 * Throws JSONException when the text is not a token response (no token or no user).
	 */
	public static InstagramUserInfo parseUserInfo(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no user info");
		}
		JSONObject object = new JSONObject(json);
		JSONObject user = object.getJSONObject("user");
		InstagramUserInfo info = new InstagramUserInfo();
		info.accessToken = object.getString("access_token");
		info.id = user.getString("id");
		info.userName = user.getString("username");
		info.fullName = user.optString("full_name");
		info.profilePicture = user.optString("profile_picture");
		return info;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getProfilePicture() {
		return profilePicture;
	}
}

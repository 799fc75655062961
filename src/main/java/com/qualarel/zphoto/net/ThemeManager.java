/*
 * Deprecated client for themed picture topics and Instagram media actions. The static callback
 * fields are shared by every caller: each getInstance overload stores its callback and returns the
 * single instance, and later responses go to whichever callback was registered last. So the
 * matching getInstance(callback) must be called before the request whose result it should receive.
 * Topic and topic-picture lists are posted on new threads through DoPost; media info, like and
 * unlike go through AsyncHttpClient, and the response handlers call into the stored callbacks.
 */
package com.qualarel.zphoto.net;

import android.util.Log;

import com.qualarel.moreapp.util.DoPost;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.zphoto.bean.TopicInfo;
import com.qualarel.zphoto.bean.TopicPicDetialsInfo;
import com.qualarel.zphoto.bean.TopicPicInfo;
import com.qualarel.zphoto.interfaces.OnLoadPicInfoCallback;
import com.qualarel.zphoto.interfaces.OnLoadRecommendCallback;
import com.qualarel.zphoto.interfaces.OnLoadThemeCallback;
import com.qualarel.zphoto.interfaces.OnLoadThemePicCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ThemeManager {
	private static ThemeManager mInstance;
	private static OnLoadThemeCallback mCallback;
	private static OnLoadRecommendCallback mLoadRecommendCallback;
	private static OnLoadThemePicCallback mLoadPicCallback;
	private static OnLoadPicInfoCallback mLoadPicInfoCallback;
	private static final String THEME_TOPIC_LIST_URL = "http://moreapp.photo-ads.example/pbweb/theme/getTheme.do";
	private static final String THEME_PIC_LIST_URL = "http://moreapp.photo-ads.example/pbweb/theme/getThemePic.do";
	/** -Drecommend.server.address (host[:port]) sets the server; by default the replacement (stubs/server PromoServer). */
	private static final String RECOMMEND_LIST_URL = "http://" + System.getProperty("recommend.server.address", "127.0.0.2")
			+ "/RcStickerWeb/nocropad/ad.do";
	/**
	 * Sent as "appId" in the topic-list request body.
	 */
	private static final String APP_ID = "10038";

	private ThemeManager() {

	}

	public static ThemeManager getInstance(OnLoadThemeCallback callback) {
		getThemeManage();
		mCallback = callback;
		return mInstance;
	}

	public static ThemeManager getInstance(OnLoadThemePicCallback callback) {
		getThemeManage();
		mLoadPicCallback = callback;
		return mInstance;
	}

	public static ThemeManager getInstance(OnLoadPicInfoCallback callback) {
		getThemeManage();
		mLoadPicInfoCallback = callback;
		return mInstance;
	}

	/**
	 * Creates the instance without registering any callback.
	 */
	public static ThemeManager getThemeManage() {
		if (mInstance == null) {
			mInstance = new ThemeManager();
		}
		return mInstance;
	}

	/**
	 * The language comes from the default locale, and if building the JSON fails the request is
	 * silently not sent.
	 */
	public void requestTopicInfoList() {
		String lan = Locale.getDefault().getLanguage();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lang", lan);
			jsonObject.put("appId", APP_ID);
			new Thread(new RequestTopicRunnable(jsonObject.toString())).start();
		} catch (Exception e) {
		}

	}

	/**
	 * thId, mId and count go into the request body as-is; the result goes to the callback
	 * registered through the OnLoadThemePicCallback overload.
	 */
	public void requestTopicPicInfo(final int mId, final int thId,
			final int count) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("thId", thId);
					jsonObject.put("mId", mId);
					jsonObject.put("count", count);
					new Thread(new RequestItemTopicPicRunnable(jsonObject
							.toString())).start();
				} catch (Exception e) {
				}
			}
		}).start();

	}

	public void requestUserMediaInfo(String mediaid, String token) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		client.get("https://api.instagram.com/v1/media/" + mediaid, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Details are passed on only when getPicDetailsInfo returns non-null; a
						// failed request reaches no callback.
						String json = new String(responseBody);
						TopicPicDetialsInfo detialsInfo = TopicPicDetialsInfo
								.getPicDetailsInfo(json);
						if (detialsInfo != null) {
							mLoadPicInfoCallback.onLoadSuccess(detialsInfo);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	public void requestLikeUserMedia(String mediaId, String token) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		// The signed data is the endpoint path plus "|access_token=" and the token, e.g.
		// "/media/42/likes|access_token=T" for media 42.
		params.add("sig",
				getSign("/media/" + mediaId + "/likes", "|access_token="
						+ token));
		client.post("https://api.instagram.com/v1/media/" + mediaId + "/likes",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						// The second argument tells the two actions apart: 0 for like, 1 for
						// unlike.
						mLoadPicInfoCallback.onLoadLikeSucc(
								parseLike(jsonStr), 0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mLoadPicInfoCallback.onLoadLikeFailed("Like Failed...");
					}
				});
	}

	public void requestUnLikeUserMedia(String mediaId, String token) {
		AsyncHttpClient client = new AsyncHttpClient();
		// This call takes no RequestParams, so the token is put in the query string instead.
		client.delete(
				"https://api.instagram.com/v1/media/" + mediaId
						+ "/likes?access_token=" + token,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						mLoadPicInfoCallback.onLoadLikeSucc(
								parseLike(jsonStr), 1);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mLoadPicInfoCallback
								.onLoadLikeFailed("Remove Like Failed...");
					}
				});
	}

	/**
	 * Joins endPoint and params without a separator and hands the string to
	 * MyPhotoApplication.signInstagram for signing.
	 */
	public static String getSign(String endPoint, String params) {
		String data = endPoint + params;
		String sign = MyPhotoApplication.signInstagram(data);
		Log.e("SIGN", ">>>" + sign);
		return sign;
	}

	/**
	 * Reads meta.code from the reply and returns 0 if the body is not valid JSON or lacks that
	 * field.
	 */
	private int parseLike(String jsonStr) {
		int code = 0;
		try {
			code = new JSONObject(jsonStr).getJSONObject("meta").getInt("code");
		} catch (JSONException e) {
		}
		return code;
	}

	private static class RequestTopicRunnable implements Runnable {

		private String jsonParams;

		public RequestTopicRunnable(String paramsStr) {
			jsonParams = paramsStr;
		}

		@Override
		public void run() {
			String result = null;
			try {
				result = DoPost.doPost(THEME_TOPIC_LIST_URL, jsonParams);
			} catch (Exception e) {
			}
			if (result != null) {
				Log.d("RESULT", "TOPIC_RESULT:" + result);
				// A null or empty parsed list is reported through onLoadFailed, just like a failed
				// post.
				List<TopicInfo> list = TopicInfo.getParseTopic(result);
				if (list != null
						&& (list == null || list.size() != 0)) {
					mCallback.onLoadSuccess(list);
				} else {
					mCallback.onLoadFailed();
				}
			} else {
				mCallback.onLoadFailed();
			}
		}

	}

	private static class RequestItemTopicPicRunnable implements Runnable {

		private String jsonParams;

		public RequestItemTopicPicRunnable(String paramsStr) {
			jsonParams = paramsStr;
		}

		@Override
		public void run() {
			String result = null;
			try {
				result = DoPost.doPost(THEME_PIC_LIST_URL, jsonParams);
			} catch (Exception e) {
			}
			if (result != null) {
				TopicPicInfo infos = TopicPicInfo.parseTopPicInfo(result);
				// Success requires a parsed object whose stat is 10000; anything else is reported
				// through onLoadFailed.
				if (infos != null && infos.getStat() == 10000) {
					mLoadPicCallback.onLoadSuccess(infos);
				} else {
					mLoadPicCallback.onLoadFailed();
				}
			} else {
				mLoadPicCallback.onLoadFailed();
			}
		}

	}
}

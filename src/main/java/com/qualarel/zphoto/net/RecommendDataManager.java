/*
 * Fetches lists of recommended apps by posting a JSON body with appId, lang and country and
 * parsing the "list" array of the reply into RecommendInfo objects. The home request runs on the
 * shared STThreadPool and builds a short list that favours apps not yet installed, topping it up
 * with the rest. The edit request runs on its own thread and returns every entry, with optional
 * title and icon fields. Callbacks run on those background threads and fire only when at least one
 * entry was parsed.
 */
package com.qualarel.zphoto.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualarel.moreapp.util.DoPost;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.STThreadPool;
import com.qualarel.zphoto.bean.RecommendInfo;
import com.qualarel.zphoto.interfaces.OnLoadRecommendCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDataManager {
	private static RecommendDataManager mInstance;

	private RecommendDataManager() {
	}

	public synchronized static RecommendDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new RecommendDataManager();
		}
		return mInstance;
	}

	/**
	 * Returns null if building the body or the post throws; callers test the result with
	 * TextUtils.isEmpty, so null and an empty reply are treated the same.
	 */
	private String baseReq(Context context, String reqUrl) {
		String result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appId", STAppUtils.getRCAdId(context));
			jsonObject.put("lang",
					STAppUtils.getLanguage());
			jsonObject.put("country", Locale.getDefault().getCountry());

			result = DoPost.doPost(reqUrl,jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void reqHomeRecommendInfo(final Context context,
			final OnLoadRecommendCallback callback) {
		// Created per call and filled by the worker, so partial results survive a later parse
		// error and reach the finally block.
		final List<RecommendInfo> infoList = new ArrayList<RecommendInfo>();
		STThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String result = baseReq(context,
						"http://livewp.photo-ads.example/RcStickerWeb/nocropad/ad.do");
				Log.e("MAIN", "result:" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getJSONArray throws before the stat check if "list" is missing, which
						// goes to the catch with an empty list.
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if (jsonObject.getInt("stat") == 10000
								&& jsonArray != null) {
							int index = 0;
							List<RecommendInfo> tmpList = new ArrayList<RecommendInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								RecommendInfo rcInfo = new RecommendInfo();
								rcInfo.setAppName(object.getString("appName"));
								rcInfo.setGifUrl(object.getString("gifUrl"));
								rcInfo.setType(object.getInt("type"));
								rcInfo.setPackageName(object
										.getString("packageName"));
								rcInfo.setPreviewUrl(object
										.getString("preview"));

								// The check runs before index is incremented, so the uninstalled
								// apps at index 0 to 5 are kept, at most six; installed apps and
								// any uninstalled apps beyond those six go to tmpList.
								if (STAppUtils.isApplicationInstalled(context,
										rcInfo.getPackageName())
										|| index > 5) {
									tmpList.add(rcInfo);
								} else {
									infoList.add(rcInfo);
									index++;
								}
							}
							// Each add to infoList also increments index, so size equals index
							// here.
							int size = infoList.size();
							// Top up the list from the apps that were set aside
							if (index < 5) {
								// Example: index 2 and 10 set-aside apps gives min(3, 9) = 3, so
								// tmpList[3] down to tmpList[0] are added, for six in all; with
								// tmpList empty the start is -1 and nothing is added.
								for (int i = Math.min(5 - index, tmpList.size() - 1); i >= 0; i--) {
									try {
										RecommendInfo info = tmpList.get(i);
										infoList.add(info);
									} catch (IndexOutOfBoundsException e) {
										break;
									}
								}
							} else if (size < 6) {
								// Reached only when index is exactly 5, so 6 - 5 = 1 and only
								// tmpList[0] is added; an empty tmpList throws and breaks out.
								for (int i = 6 - size; i >= 1; i--) {
									try {
										RecommendInfo info = tmpList.get(i - 1);
										infoList.add(info);
									} catch (IndexOutOfBoundsException e) {
										break;
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Also runs after a JSONException, delivering whatever entries were parsed
						// before it.
						if (infoList != null && infoList.size() > 0) {
							callback.onLoadSucc(infoList);
						}
					}
				}
			}
		});

	}

	/**
	 * Starts a fresh thread per call; tag only labels the log line and url picks the endpoint.
	 */
	public void reqEditRecommendInfo(final String tag, final Context context,
			final String url, final OnLoadRecommendCallback callback) {
		Thread reqThread = new Thread() {
			@Override
			public void run() {
				List<RecommendInfo> tmpList = new ArrayList<RecommendInfo>();
				String result = baseReq(context, url);
				Log.e(tag, "result:" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if (jsonObject.getInt("stat") == 10000
								&& jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								RecommendInfo rcInfo = new RecommendInfo();
								rcInfo.setAppName(object.getString("appName"));
								rcInfo.setGifUrl(object.getString("gifUrl"));
								rcInfo.setType(object.getInt("type"));
								rcInfo.setPackageName(object
										.getString("packageName"));
								rcInfo.setPreviewUrl(object
										.getString("preview"));
								// When "title" is present, "content" and "downDesc" must also be
								// present, or getString throws and the rest of the array is
								// skipped.
								if (object.has("title")) {
									rcInfo.setTitle(object.getString("title"));
									rcInfo.setContent(object
											.getString("content"));
									rcInfo.setDownloadDesc(object
											.getString("downDesc"));
								}
								if (object.has("iconUrl")) {
									rcInfo.setIconUrl(object
											.getString("iconUrl"));
								}
								tmpList.add(rcInfo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The callback may be null here, unlike in the home request.
						if (tmpList.size() > 0 && callback != null) {
							callback.onLoadSucc(tmpList);
						}
					}
				}
			}
		};
		reqThread.start();

	}

}

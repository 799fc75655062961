/*
 * Requests the font catalogue on the caller's thread and reports the result through a
 * RequestCallback. The reply must carry "state" equal to 10000. Each "list" entry then becomes a
 * FontBean with its id, size, name, zip checksum, zip URL and preview URL, and the whole list goes
 * to success. Every other outcome, including any exception while building or parsing, ends in
 * fail(null).
 */
package com.qualarel.zphoto.net;

import android.util.Log;

import com.qualarel.moreapp.util.DoPost;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.zphoto.WatermarkGalleryConstants;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.manager.WatermarkGalleryManager;
import com.qualarel.zphoto.protocol.buffer.NoCropInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatermarkGalleryRequest {
    private static WatermarkGalleryRequest mGalleryRequest;
    private static final int STATUS_SUCCESS = 10000;
    private static final String FONT = "https://one.video-shop.example/funnyTuBeWeb/shop/sticker.do";

    private WatermarkGalleryRequest() {
    }

    /**
     * Lazily creates the single instance, which holds no per-request state.
     */
    public static WatermarkGalleryRequest instance(){
        if (mGalleryRequest == null){
            mGalleryRequest = new WatermarkGalleryRequest();
        }
        return mGalleryRequest;
    }

    /**
     * A missing or mistyped field in any one entry throws and fails the whole request; no partial
     * list is delivered.
     */
    public void requestFont(WatermarkGalleryManager.RequestCallback<NoCropInfo.FontRes> requestCallback) {
        try {
            String lang = STAppUtils.getLanguage();
            int ver = WatermarkGalleryConstants.init().getVersionCode();
            NoCropInfo.BaseReq.newBuilder().setAid(0).setPlat(10).setLang("en").setVer(ver).setState(1).build();
            JSONObject reqJson = new JSONObject();
            reqJson.put("lang",lang);
            reqJson.put("appId",1104);
            reqJson.put("type",2);
            String res = DoPost.doPost(FONT,reqJson.toString());
            if (res != null) {
                Log.e("requestFont",res.toString());
                List<FontBean> fontBeens = new ArrayList<>();
                JSONObject js = new JSONObject(res);
                // Note the key "state"; the other request classes read "stat".
                if (js.getInt("state") == STATUS_SUCCESS) {
                    JSONArray jsonArray = js.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FontBean bean = new FontBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bean.setId(jsonObject.getInt("id"));
                        bean.setSize(jsonObject.getInt("size"));
                        bean.setName(jsonObject.getString("name"));
                        bean.setMd5(jsonObject.getString("zipMd5"));
                        bean.setDownloadUrl(jsonObject.getString("zipUrl"));
                        bean.setPreviewUrl(jsonObject.getString("url"));
                        // The same "name" value fills both name and displayName.
                        bean.setDisplayName(jsonObject.getString("name"));
                        fontBeens.add(bean);
                    }
                    requestCallback.success(fontBeens,null);
                } else {
                    requestCallback.fail(null);
                }
            } else {
                requestCallback.fail(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.fail(null);
        }
    }
}

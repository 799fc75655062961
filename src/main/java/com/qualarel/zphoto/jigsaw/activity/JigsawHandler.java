/*
 * Shared handler that carries a bitmap and a light-filter flag from a finishing screen to the
 * receiver registered through setJigsawHandlerInterface. setImageBitmap puts the bitmap in a
 * message and the flag in the message's Bundle. handleMessage later unpacks both on the handler's
 * thread and calls the receiver. destroy clears the receiver and the instance, so the next
 * getInstance builds a new one.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** Activity 页面跳转，发送Handler
 */
public class JigsawHandler extends Handler {
    /** 设置图片*/
    private static final int MSG_WHAT_SET_BITMAP = 1000;
    /**
     * Created lazily; the no-argument Handler constructor binds it to the looper of the thread
     * that first calls getInstance.
     */
    private static JigsawHandler mInstance = null;
    /**
     * Holds one receiver at a time; a later setJigsawHandlerInterface call replaces it.
     */
    private JigsawHandlerInterface mInf;
    public static final synchronized JigsawHandler getInstance() {
        if (mInstance == null) {
            mInstance = new JigsawHandler();
        }
        return mInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_WHAT_SET_BITMAP:
                Bitmap bitmap = (Bitmap) msg.obj;
                // A message that arrives with no receiver registered, for example after destroy,
                // is dropped.
                if (bitmap != null && mInf != null) {
                    Bundle bd = msg.getData();
                    boolean isLightFilterFlag = false; // 是否为光效滤镜
                    if(bd != null){
                        // The key must match the one written in setImageBitmap; a missing Bundle
                        // or key counts as false.
                        isLightFilterFlag = bd.getBoolean("isLightFilter",false);
                    }
                    mInf.setSelectedImageBitmap(bitmap,isLightFilterFlag);
                }
                break;
            default:
                break;
        }
    }

    public void setJigsawHandlerInterface(JigsawHandlerInterface inf) {
        mInf = inf;
    }

    /**
     * 发送设置图片的Message
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap,boolean isLightFilter) {
        // A null bitmap is ignored and no message is sent.
        if (bitmap != null) {
            Message msg = obtainMessage();
            msg.what = MSG_WHAT_SET_BITMAP;
            Bundle bd = new Bundle();
            bd.putBoolean("isLightFilter",isLightFilter);
            msg.setData(bd);
            msg.obj = bitmap;
            sendMessage(msg);
        }
    }

    public void destroy() {
        mInf = null;
        mInstance = null;
    }
}

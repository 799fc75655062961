package com.qualarel.zphoto.interfaces;

/**
 * 加载回调接口
 */
public interface OnImageLoaderCallback {
	/**
	 * 加载成功后调用
	 */
	void onLoadSuccess();
}

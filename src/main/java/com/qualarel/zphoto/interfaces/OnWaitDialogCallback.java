package com.qualarel.zphoto.interfaces;

/**
 * 当需要执行一个耗时操作的时候 (显示dialog)，用到的接口
 */
public interface OnWaitDialogCallback {
	/**
	 * 显示dialog
	 */
	void onLoading();
	/**
	 * 关闭dialog
	 */
	void onDismiss();

}

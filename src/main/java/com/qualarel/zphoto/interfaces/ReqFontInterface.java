package com.qualarel.zphoto.interfaces;

import com.qualarel.zphoto.bean.FontBean;

import java.util.ArrayList;

/**
 * 处理加载本地字体接口
 * 
 * 
 */
public interface ReqFontInterface {

	/**
	 * 成功获取字体列表后回调
	 * 
	 * @param fontList
	 */
	public void reqFontSuccess(ArrayList<FontBean> fontList);

	/**
	 * 获取字体列表失败
	 */
	public void reqFontFail();

	/**
	 * 获取字体列表时被终止
	 * 
	 * @param fontList
	 */
	public void reqFontCancel(ArrayList<FontBean> fontList);

}

package com.qualarel.zphoto.bean;

/**
 * 操作的分类
 * 
 */
public class OperationCategory {
	/**
	 * 文字
	 */
	public static final int CATEGORY_ID_TEXT = 10000;
	/**
	 * 贴图
	 */
	public static final int CATEGORY_ID_STICKER = 10002;
	
	/**
	 * 编辑
	 */
	public static final int CATEGORY_ID_EDIT = 10003;
	
	/**
	 * 滤镜
	 */
	public static final int CATEGORY_ID_FILTER = 10004;
	
	/**
	 * 背景
	 */
	public static final int CATEGORY_ID_BACKGROUND = 10005;
	
	/**
	 * 边框
	 */
	public static final int CATEGORY_ID_BOARDER = 10006;
	
	
	
	/**
	 * 图片调节的特效
	 */
	public static final int CATEGORY_ID_IMAGE_ADJUST = 10007;
	
	/**
	 * 三种光效果
	 */
	public static final int CATEGORY_ID_LIGHT = 10008;
	
	/**
	 * 推荐
	 */
	public static final int CATEGORY_ID_RECOMMEND = 100010;
	
	
}

package com.qualarel.zphoto.bean;

/**
 * @ClassName: MDownInfo
 * @Description:下载的消息
 */
public class MDownInfo {
	//下载的key
	public String downloadKey;
	//下载的状态
	public int downStatus;
	//文件存放的路径
	public String filePath;
	

	/**下载的状态 正在下载**/
	public static final int STATUS_DOWNING = 10000;
	
	/**下载成功**/
	public static final int STATUS_SUCCESS = 10001;
	
	/**下载失败**/
	public static final int STATUS_DOWN_FAIL = 10002;
	
	/**当前任务已经被删除**/
	public static final int STATUS_TASK_ALREADY_DELETE = 10003;
		
	//每次的下载进度
	public int progress;
	//已下载了多少 不断变化
	public int bytesWritten;
	//总共多少 初始化是设置好 不变
	public int totalSize;
	
	/**
	 * 下载
	 * @param downloadKey
	 * @param downStatus
	 * @param progress
	 * @param bytesWritten
	 * @param totalSize
	 */
	public MDownInfo(String downloadKey,int downStatus,int progress,int bytesWritten,int totalSize){
		// Full progress update. filePath stays null with this constructor.
		this.downloadKey=downloadKey;
		this.downStatus=downStatus;
		this.progress=progress;
		this.bytesWritten=bytesWritten;
		this.totalSize=totalSize;
	}
	
	/**
	 * Status-only update. progress, bytesWritten and totalSize stay 0, and filePath stays null.
	 */
	public MDownInfo(String downloadKey,int downStatus){
		this.downloadKey=downloadKey;
		this.downStatus=downStatus;
	}
	
	/**
	 * 下载成功
	 * @param downloadKey
	 * @param downStatus
	 * @param filePath
	 */
	public MDownInfo(String downloadKey,int downStatus,String filePath){
		// Completion message. The three progress counters stay 0, so progress should not be read
		// from this object.
		this.downloadKey=downloadKey;
		this.downStatus=downStatus;
		this.filePath=filePath;
	}
	
}

/*
 * Wraps external storage checks: most helpers first ask whether the storage state is MEDIA_MOUNTED
 * and return false, an empty string or null when it is not.
 */
package com.qualarel.zphoto.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件系统工具
 */
public class FileSystemUtil {

	/**创建外部文档系统的Dir，请务必在 {@link Environment#MEDIA_MOUNTED}
	 * @return 创建成功与否
	 */
	public static boolean createExternalStorageDir(String dirStr){
		boolean success = false;
		if(isExternalStorageMounted()){
			File file = new File(dirStr);
			if(file.isDirectory()){
				success = true;
			}
			else if(!file.exists()){
				success = file.mkdirs();
			}
			else{
				// An existing non-directory at the path is deleted and replaced using mkdir,
				// which, unlike mkdirs above, needs the parent to exist already.
				file.delete();
				success = file.mkdir();
			}
		}
		return success;
	}

	/**
	 * 外部存储是否可读写
	 * @return true 可读写,false 不可读写
	 */
	public static boolean isExternalStorageMounted(){
		boolean success = false;
		String storageState = Environment.getExternalStorageState();
		if(storageState.equals(Environment.MEDIA_MOUNTED)){
			success = true;
		}
		return success;
	}

	/**获得外部Parthway
	 */
	public static String getExternalStorageDir(){
		if(isExternalStorageMounted()){
			File file = Environment.getExternalStorageDirectory();
			return file.getPath();
		}
		else{
			// Gives an empty string, not null, when storage is unavailable; the File variant below
			// gives null instead.
			return "";
		}
	}
	//获取根目录File
	public static File getExternalStorageDirFile(){
		if(isExternalStorageMounted()){
			File file = Environment.getExternalStorageDirectory();
			return file;
		}
		else{
			return null;
		}
	}
	/**判断文件是否存在
	 */
	public static boolean isFileExit(String filepath){
		File file = new File(filepath);
		return file.exists();
	}
	
}

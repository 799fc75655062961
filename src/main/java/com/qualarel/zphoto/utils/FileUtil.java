/*
 * Manages temporary files under the Constants temp folders and collects sample jpg paths from a
 * folder tree.
 */
package com.qualarel.zphoto.utils;

import com.qualarel.zphoto.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {
	/**
	 * 获取一个临时文件的路径
	 */
	public static String getTempFilePath() {
		String result = null;
		boolean bl = FileSystemUtil.isExternalStorageMounted();
		if (bl) {
			// The name is the current time in milliseconds, so two calls within the same
			// millisecond get the same path.
			result = Constants.TEMP_PATH + System.currentTimeMillis();
		}
		return result;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 清空临时文件夹
	 */
	public static void removeAllTempFiles() {
		File dir = new File(Constants.TEMP_PATH);
		clearDir(dir);
		File dirTempSource = new File(Constants.TEMP_SOURCE_IMAGE_PATH);
		clearDir(dirTempSource);
	}

	/**
	 * 清空文件夹
	 */
	public static void clearDir(File dir) {
		if (!dir.exists()) {
			return;
		}
		if (!dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				// Only direct children are removed; File.delete leaves a non-empty subdirectory in
				// place, and its result is ignored.
				f.delete();
			}
		}
	}

	// 获取文件夹中前5张jpg图片，不足6张时循环补足到6张
	public static List<String> getImageFiles(File root) {
		File[] subFiles = root.listFiles();

		List<String> imagePathList = new ArrayList<String>();
		int index = 0;
		if (subFiles != null) {
			for (File f : subFiles) {
				if (index >= 5) {
					break;
				}
				if (f.isDirectory()) {
					for (String subPath : getImageFiles(f)) {
						if (index < 5 && !imagePathList.contains(subPath)) {
							imagePathList.add(subPath);
							index++;
						}
					}
				} else {
					String tmpPath = f.getAbsolutePath();
					// Matching is case-sensitive and looks for .jpg anywhere in the absolute path.
					if (tmpPath.contains(".jpg")) {
						imagePathList.add(tmpPath);
						index++;
					}
				}
			}
		}

		// Collection stops at 5 paths, so index never goes above 5 and padding runs whenever any
		// image was found; no images gives an empty list.
		int size = imagePathList.size();
		List<String> resultList = new ArrayList<String>();
		if (index < 6 && size > 0) {
			List<String> tmpImagePath = new ArrayList<String>();
			tmpImagePath.addAll(imagePathList);
			List<String> tmpPath = new ArrayList<String>();
			// The list is repeated 7 - index times and the first 6 are taken: with [a, b], 5
			// copies give ten entries and the result a, b, a, b, a, b.
			for (int i = 0; i <= 6 - index; i++) {
				tmpPath.addAll(tmpImagePath);
			}
			for (int i = 0; i < 6; i++) {
				resultList.add(tmpPath.get(i));
			}
		} else {
			resultList.addAll(imagePathList);
		}
		return resultList;
	}

}

/*
 * Checked exception with only a serialization id, for images Android cannot handle.
 */
package com.qualarel.zphoto.exception;

/**
 * Android 系统不支持该图片
 */
public class UnSupportImageException extends Exception{

	private static final long serialVersionUID = 1284535621100785802L;

}

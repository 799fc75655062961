/*
 * Holds the Base64 alphabet of 64 symbols and its '=' padding character.
 */
package com.qualarel.zphoto.utils.base64;

/**
 * base64 table
 * 
 */
class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"; // base64编码表
	static char pad = '=';
}

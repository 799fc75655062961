/*
 * Four quarter-turn rotations, passed to TextureRotationUtil to choose texture coordinates.
 */
package com.qualarel.filter.opengl.utils;

/**
 * 
 * 各种旋转角度
 */
public enum Rotation {
	 NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}

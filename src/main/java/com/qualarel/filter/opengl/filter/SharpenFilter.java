package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Sharpen. The intensity (0 to 1) sets the strength, from none up to MAX_SHARPNESS. Its fragment
 * shader is the product's own and not part of this build (gaps decision 2): the filter is built
 * with none (null), so building its GL program fails and its caller ends on its own error path.
 */
public class SharpenFilter extends AbsOpenGLImageFilter {

	private static final float MAX_SHARPNESS = 2f;

	private int mTexelWidthLocation;
	private int mTexelHeightLocation;
	private int mSharpnessLocation;

	private float mTexelWidth;
	private float mTexelHeight;

	private float mIntensity = 1f;

	public SharpenFilter() {
		super(NO_FILTER_VERTEX_SHADER, null);
	}

	@Override
	public void onInited() {
		mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
		mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
		mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
	}

	@Override
	public void onPreDrawArray() {
		GLES20.glUniform1f(mTexelWidthLocation, mTexelWidth);
		GLES20.glUniform1f(mTexelHeightLocation, mTexelHeight);
		GLES20.glUniform1f(mSharpnessLocation, mIntensity * MAX_SHARPNESS);
	}

	@Override
	public void onTextureSizeChange(int width, int height) {
		mTexelWidth = 1f / width;
		mTexelHeight = 1f / height;
	}

	/**
	 * 0 to 1.
	 */
	@Override
	public void setSpecIntensity(float intensity) {
		mIntensity = intensity;
	}

	/**
	 * The filter has no helper textures, so there is nothing to turn.
	 */
	@Override
	public void setTextureAngle(int angle) {
	}
}

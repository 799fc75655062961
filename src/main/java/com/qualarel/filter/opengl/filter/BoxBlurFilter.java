package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Box blur; the nested classes blur along one axis only. The intensity (0 to 1) spreads the
 * samples from 0 (no blur) up to MAX_SAMPLE_SPACING texels apart. Its fragment shaders are the
 * product's own and not part of this build (gaps decision 2): the filter is built with none
 * (null), so building its GL program fails and its caller ends on its own error path.
 */
public class BoxBlurFilter extends AbsOpenGLImageFilter {

	/**
	 * Distance between neighbouring samples at full intensity, in texels.
	 */
	private static final float MAX_SAMPLE_SPACING = 2f;

	private final boolean mHorizontal;
	private final boolean mVertical;

	private int mTexelWidthLocation;
	private int mTexelHeightLocation;

	private float mTexelWidth;
	private float mTexelHeight;

	private float mIntensity = 1f;

	public BoxBlurFilter() {
		this(null, true, true);
	}

	/**
	 * The sample step is zero along an axis that is not blurred.
	 */
	protected BoxBlurFilter(String fragmentShader, boolean horizontal, boolean vertical) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		mHorizontal = horizontal;
		mVertical = vertical;
	}

	@Override
	public void onInited() {
		mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
		mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
	}

	@Override
	public void onPreDrawArray() {
		final float spacing = mIntensity * MAX_SAMPLE_SPACING;
		GLES20.glUniform1f(mTexelWidthLocation, mHorizontal ? mTexelWidth * spacing : 0f);
		GLES20.glUniform1f(mTexelHeightLocation, mVertical ? mTexelHeight * spacing : 0f);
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

	/**
	 * Blurs along the rows only.
	 */
	public static class BlurFilterHorizontal extends BoxBlurFilter {

		public BlurFilterHorizontal() {
			super(null, true, false);
		}
	}

	/**
	 * Blurs along the columns only.
	 */
	public static class BlurFilterVertical extends BoxBlurFilter {

		public BlurFilterVertical() {
			super(null, false, true);
		}
	}
}

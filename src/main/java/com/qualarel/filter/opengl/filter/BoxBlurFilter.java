package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Box blur: each pixel becomes the plain average of a 5 x 5 grid of samples around it. The
 * intensity (0 to 1) spreads the samples from 0 (no blur) up to MAX_SAMPLE_SPACING texels apart.
 * The nested classes average 9 samples along one axis only.
 */
public class BoxBlurFilter extends AbsOpenGLImageFilter {

	private static final String BOX_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform highp float texelWidthOffset;\n"
			+ "uniform highp float texelHeightOffset;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    highp vec2 sampleStep = vec2(texelWidthOffset, texelHeightOffset);\n"
			+ "    vec4 sum = vec4(0.0);\n"
			+ "    for (int x = -2; x <= 2; x++) {\n"
			+ "        for (int y = -2; y <= 2; y++) {\n"
			+ "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * sampleStep);\n"
			+ "        }\n"
			+ "    }\n"
			+ "    gl_FragColor = sum / 25.0;\n"
			+ "}";

	private static final String LINE_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform highp float texelWidthOffset;\n"
			+ "uniform highp float texelHeightOffset;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    highp vec2 sampleStep = vec2(texelWidthOffset, texelHeightOffset);\n"
			+ "    vec4 sum = vec4(0.0);\n"
			+ "    for (int i = -4; i <= 4; i++) {\n"
			+ "        sum += texture2D(inputImageTexture, textureCoordinate + float(i) * sampleStep);\n"
			+ "    }\n"
			+ "    gl_FragColor = sum / 9.0;\n"
			+ "}";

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
		this(BOX_FRAGMENT_SHADER, true, true);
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
			super(LINE_FRAGMENT_SHADER, true, false);
		}
	}

	/**
	 * Blurs along the columns only.
	 */
	public static class BlurFilterVertical extends BoxBlurFilter {

		public BlurFilterVertical() {
			super(LINE_FRAGMENT_SHADER, false, true);
		}
	}
}

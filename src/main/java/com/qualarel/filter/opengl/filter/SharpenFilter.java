package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Sharpens by pushing each pixel away from the average of its four direct neighbours. The
 * intensity (0 to 1) sets the strength, from none up to MAX_SHARPNESS.
 */
public class SharpenFilter extends AbsOpenGLImageFilter {

	private static final String SHARPEN_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform highp float texelWidthOffset;\n"
			+ "uniform highp float texelHeightOffset;\n"
			+ "uniform float sharpness;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    highp vec2 dx = vec2(texelWidthOffset, 0.0);\n"
			+ "    highp vec2 dy = vec2(0.0, texelHeightOffset);\n"
			+ "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    vec3 edges = texture2D(inputImageTexture, textureCoordinate - dx).rgb\n"
			+ "            + texture2D(inputImageTexture, textureCoordinate + dx).rgb\n"
			+ "            + texture2D(inputImageTexture, textureCoordinate - dy).rgb\n"
			+ "            + texture2D(inputImageTexture, textureCoordinate + dy).rgb;\n"
			+ "    gl_FragColor = vec4(center.rgb * (1.0 + 4.0 * sharpness) - edges * sharpness, center.a);\n"
			+ "}";

	private static final float MAX_SHARPNESS = 2f;

	private int mTexelWidthLocation;
	private int mTexelHeightLocation;
	private int mSharpnessLocation;

	private float mTexelWidth;
	private float mTexelHeight;

	private float mIntensity = 1f;

	public SharpenFilter() {
		super(NO_FILTER_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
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

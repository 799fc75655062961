package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Darkens the image towards its corners. Its fragment shader is the product's own and not part of
 * this build (gaps decision 2): the filter is built with none (null), so building its GL program
 * fails and its caller ends on its own error path.
 */
public class VignetteFilter extends AbsOpenGLImageFilter {

	private int mIntensityLocation;

	/**
	 * 0 to 1.
	 */
	private float mIntensity = 1f;

	public VignetteFilter() {
		super(NO_FILTER_VERTEX_SHADER, null);
	}

	@Override
	public void onInited() {
		mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteIntensity");
	}

	@Override
	public void onPreDrawArray() {
		GLES20.glUniform1f(mIntensityLocation, mIntensity);
	}

	/**
	 * Takes 0 to 100: OpenGLVignetteFilter passes its progress without dividing it.
	 */
	@Override
	public void setSpecIntensity(float progress) {
		mIntensity = progress / 100f;
	}

	/**
	 * The filter has no helper textures, so there is nothing to turn.
	 */
	@Override
	public void setTextureAngle(int angle) {
	}
}

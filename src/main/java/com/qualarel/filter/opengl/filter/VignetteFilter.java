package com.qualarel.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Darkens the image towards its corners: no change within VIGNETTE_START of the centre (in
 * texture coordinates), fading to the full shade at VIGNETTE_END.
 */
public class VignetteFilter extends AbsOpenGLImageFilter {

	private static final String VIGNETTE_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform float vignetteIntensity;\n"
			+ "const highp vec2 vignetteCenter = vec2(0.5, 0.5);\n"
			+ "const float vignetteStart = 0.3;\n"
			+ "const float vignetteEnd = 0.75;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    float d = distance(textureCoordinate, vignetteCenter);\n"
			+ "    float shade = smoothstep(vignetteStart, vignetteEnd, d) * vignetteIntensity;\n"
			+ "    gl_FragColor = vec4(color.rgb * (1.0 - shade), color.a);\n"
			+ "}";

	private int mIntensityLocation;

	/**
	 * 0 to 1.
	 */
	private float mIntensity = 1f;

	public VignetteFilter() {
		super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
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

package com.qualarel.filter.opengl.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.qualarel.filter.opengl.FilterOptions;
import com.qualarel.filter.opengl.utils.OpenGLUtils;

/**
 * One-pass image adjustment: brightness, contrast, saturation, temperature, sharpen, blur and
 * vignette. The fragment shader is a packaged raw resource, read through the options' decoder
 * when one is set, so building the filter throws Resources.NotFoundException when the resource
 * is not packaged. The setters may be called from any thread: the values reach the shader as
 * uniforms on the next draw.
 */
public class ImageAdjustFilter extends AbsOpenGLImageFilter {

	/**
	 * Raw resource holding the fragment shader.
	 */
	private static final String FRAGMENT_SHADER_NAME = "com_st_filter_image_adjust";

	/** 0.4 to 1.6, neutral 1. */
	private volatile float mBrightness = 1f;
	/** 0.5 to 1.5, neutral 1. */
	private volatile float mContrast = 1f;
	/** 0 to 2, neutral 1. */
	private volatile float mSaturation = 1f;
	/** 0 to 2, neutral 1. */
	private volatile float mTemperature = 1f;
	/** 0 to 1, none at 0. */
	private volatile float mSharpen = 0f;
	/** 0 to 0.5, none at 0. */
	private volatile float mBlur = 0f;
	/** 0 to 1, none at 0. */
	private volatile float mVignette = 0f;

	/**
	 * Size of one texel in texture coordinates; sharpen and blur sample the neighbours.
	 */
	private float mTexelWidth;
	private float mTexelHeight;

	private int mBrightnessLocation;
	private int mContrastLocation;
	private int mSaturationLocation;
	private int mTemperatureLocation;
	private int mSharpenLocation;
	private int mBlurLocation;
	private int mVignetteLocation;
	private int mTexelWidthLocation;
	private int mTexelHeightLocation;

	public ImageAdjustFilter(Context context, FilterOptions opts) throws Exception {
		super(NO_FILTER_VERTEX_SHADER, loadFragmentShader(context, opts));
	}

	/**
	 * For a resource that is not packaged the id is 0, and openRawResource(0) throws
	 * Resources.NotFoundException.
	 */
	private static String loadFragmentShader(Context context, FilterOptions opts) throws Exception {
		final int id = context.getResources().getIdentifier(FRAGMENT_SHADER_NAME, "raw",
				context.getPackageName());
		final ShaderDecoder decoder = opts != null ? opts.getShaderDecoder() : null;
		if (decoder != null) {
			return decoder.decode(context, context.getResources().openRawResource(id));
		}
		return OpenGLUtils.loadRawSource(context, id);
	}

	@Override
	public void onInited() {
		mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
		mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
		mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
		mTemperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
		mSharpenLocation = GLES20.glGetUniformLocation(getProgram(), "sharpen");
		mBlurLocation = GLES20.glGetUniformLocation(getProgram(), "blur");
		mVignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
		mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
		mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
	}

	/**
	 * Every value is sent on every draw, so a setter called before init, or from the UI thread
	 * while drawing, takes effect on the next frame.
	 */
	@Override
	public void onPreDrawArray() {
		GLES20.glUniform1f(mBrightnessLocation, mBrightness);
		GLES20.glUniform1f(mContrastLocation, mContrast);
		GLES20.glUniform1f(mSaturationLocation, mSaturation);
		GLES20.glUniform1f(mTemperatureLocation, mTemperature);
		GLES20.glUniform1f(mSharpenLocation, mSharpen);
		GLES20.glUniform1f(mBlurLocation, mBlur);
		GLES20.glUniform1f(mVignetteLocation, mVignette);
		GLES20.glUniform1f(mTexelWidthLocation, mTexelWidth);
		GLES20.glUniform1f(mTexelHeightLocation, mTexelHeight);
	}

	@Override
	public void onTextureSizeChange(int width, int height) {
		mTexelWidth = 1f / width;
		mTexelHeight = 1f / height;
	}

	/**
	 * The filter has no helper textures, so there is nothing to turn.
	 */
	@Override
	public void setTextureAngle(int angle) {
	}

	public void setBrightness(float brightness) {
		mBrightness = brightness;
	}

	public void setContrast(float contrast) {
		mContrast = contrast;
	}

	public void setSaturation(float saturation) {
		mSaturation = saturation;
	}

	public void setTemperature(float temperature) {
		mTemperature = temperature;
	}

	public void setSharpen(float sharpen) {
		mSharpen = sharpen;
	}

	public void setBlur(float blur) {
		mBlur = blur;
	}

	public void setVignette(float vignette) {
		mVignette = vignette;
	}
}

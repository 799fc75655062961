/*
 * A shader-driven filter that can add helper textures from bitmaps and set named float uniforms on
 * top of the base input texture. setTexture and setSpecialArguments must be called before init,
 * because onInited resolves their uniform locations by name. Helper bitmaps are uploaded lazily by
 * a task queued for the next onDraw. Each draw sets specIntensity and vignetteFlag and binds
 * helper textures from unit 1, leaving unit 0 for the input image.
 */
package com.qualarel.filter.opengl.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.qualarel.filter.opengl.utils.OpenGLUtils;

public class FreedomFilter extends AbsOpenGLImageFilter {

	/**
	 * Offset between helper index and sampler unit: helper i samples from unit i + 1.
	 */
	private static final int UNIQUEUE_TEXTURE_INDEX_START = 1;
	/**
	 * The GL_TEXTUREn constants are consecutive, so GL_TEXTURE1 + i selects unit i + 1.
	 */
	private static final int GL_TEXTURE_NUMBER = GLES20.GL_TEXTURE1; // 辅助纹理从GL_TEXTURE1开始
	private String[] mShaderTextureNames;// 着色器名称
	private int[] mTextureLocations;
	private String[] mSpecialArgumentNames;// 特殊变量名称
	private float[] mSpecialArgumentValues;
	private int[] mSpecialArgumentLocations;// 特殊变量的位置

	private int mSpecIntensityLocation;
	/**
	 * Defaults to full strength until setSpecIntensity is called.
	 */
	private float mSpecIntensity = 1;
	private int[] mTextures;

	private int mLomoLocation;
	/**
	 * Stored as 0 or 1 and sent to the shader as a float uniform.
	 */
	private int mLomo;
	/**
	 * Degrees applied to each helper bitmap before it is uploaded.
	 */
	private float mOreitation;

	public FreedomFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	@Override
	public void onPreDrawArray() {
		GLES20.glUniform1f(mSpecIntensityLocation, mSpecIntensity);

		GLES20.glUniform1f(mLomoLocation, mLomo);
		if (isHasHelpTexture()) {
			for (int i = 0; i < mTextures.length; ++i) {
				int texture = mTextures[i];
				// -1 marks a texture not yet uploaded; it is skipped until the queued upload task
				// has run.
				if (texture != -1) {
					GLES20.glActiveTexture(GL_TEXTURE_NUMBER + i);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
					// For i = 0 the texture goes to GL_TEXTURE1 and its sampler is set to 1.
					GLES20.glUniform1i(mTextureLocations[i], i + UNIQUEUE_TEXTURE_INDEX_START);
				}
			}
		}
	}

	@Override
	public void destroy() {
		if (isHasHelpTexture()) {
			// Helper textures are deleted before the base class deletes the program.
			OpenGLUtils.deleteTexture(mTextures);
		}
		super.destroy();
	}

	@Override
	public void onInited() {
		mSpecIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity");
		mLomoLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteFlag");
		if (isHasHelpTexture()) {
			for (int i = 0; i < mShaderTextureNames.length; ++i) {
				mTextureLocations[i] = GLES20.glGetUniformLocation(getProgram(), mShaderTextureNames[i]);
			}
		}

		if (isHasSpecialArguments()) {
			for (int i = 0; i < mSpecialArgumentNames.length; ++i) {
				mSpecialArgumentLocations[i] = GLES20.glGetUniformLocation(getProgram(), mSpecialArgumentNames[i]);
			}
			// The values are queued through setFloat, so they reach the shader on the first onDraw
			// after glUseProgram.
			for (int i = 0; i < mSpecialArgumentLocations.length; i++) {
				setFloat(mSpecialArgumentLocations[i], mSpecialArgumentValues[i]);
			}

		}
	}

	/**
	 * shaderTextureNames与textureBitmaps按下标一一对应，纹理在下一次绘制时加载
	 */
	public void setTexture(final String[] shaderTextureNames, final Bitmap[] textureBitmaps) {
		this.mShaderTextureNames = shaderTextureNames;
		this.mTextureLocations = new int[mShaderTextureNames.length];
		// Every slot starts at -1 so the queued task uploads all the bitmaps.
		mTextures = new int[mShaderTextureNames.length];
		for (int i = 0; i < mTextures.length; ++i) {
			this.mTextures[i] = -1;
		}

		addTaskRunOnDraw(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < mTextures.length; ++i) {
					if (mTextures[i] == -1) {
						Bitmap tempBitmap = textureBitmaps[i];
						Matrix matrixBitmap = new Matrix();
						matrixBitmap.postRotate(mOreitation);
						// Rotation is skipped for angle 0 and for bitmaps three pixels high or
						// less; at 90 degrees a 100x50 bitmap becomes a 50x100 copy.
						if (mOreitation != 0 && tempBitmap.getHeight() > 3) {// 后者不能旋转
							tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(),
									tempBitmap.getHeight(), matrixBitmap, true);
						}
						mTextures[i] = OpenGLUtils.loadTexture(tempBitmap, mTextures[i]);
					}
				}
			}
		});
	}

	@Override
	public void setSpecIntensity(float specIntensity) {
		this.mSpecIntensity = specIntensity;
	}

	private boolean isHasSpecialArguments() {
		// True only when all three arrays are set and share one length; values of a different
		// length than the names disable every argument.
		return mSpecialArgumentLocations != null && mSpecialArgumentNames != null && mSpecialArgumentValues != null
				&& mSpecialArgumentLocations.length == mSpecialArgumentNames.length
				&& mSpecialArgumentLocations.length == mSpecialArgumentValues.length;
	}

	private boolean isHasHelpTexture() {
		// The same rule applies to helper textures: names, locations and texture ids must all
		// exist with equal lengths.
		return this.mShaderTextureNames != null && this.mTextureLocations != null && this.mTextures != null
				&& this.mShaderTextureNames.length == mTextureLocations.length
				&& this.mTextureLocations.length == mTextures.length;
	}

	/**
	 * 给这个filter设特殊的一些参数
	 */
	public void setSpecialArguments(String[] argumentNames, float[] argumentValues) {
		this.mSpecialArgumentNames = argumentNames;
		this.mSpecialArgumentValues = argumentValues;
		// Locations are sized from the names and filled by onInited, so this must come before
		// init.
		this.mSpecialArgumentLocations = new int[mSpecialArgumentNames.length];
	}

	@Override
	public void onViewChange(int width, int height) {
		
	}

	@Override
	public void setTextureAngle(int angle) {
		this.mOreitation = angle;
	}
	
	@Override
	public void setLomo(boolean isOpen) {
		super.setLomo(isOpen);
		// true becomes 1 and false becomes 0 for the vignetteFlag uniform written in
		// onPreDrawArray.
		this.mLomo = isOpen ? 1 : 0;
	}
}

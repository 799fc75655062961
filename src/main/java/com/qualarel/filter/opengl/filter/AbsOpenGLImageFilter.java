/*
 * Base for single-pass GL image filters. It holds a vertex and fragment shader pair; init compiles
 * them, looks up the shared attribute and uniform locations, then calls the subclass's onInited.
 * onDraw clears, uses the program, runs queued tasks, binds the quad and the input texture on unit
 * 0, and sets the rotation and texture matrices. It then calls onPreDrawArray, draws a four-vertex
 * strip and runs the after-draw tasks. Uniform setters only queue Runnables, so their GL calls
 * happen on the drawing thread after glUseProgram. init must run on the GL thread before the first
 * onDraw.
 */
package com.qualarel.filter.opengl.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.qualarel.filter.opengl.utils.OpenGLUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public abstract class AbsOpenGLImageFilter implements OpenGLFilterInf {

	/**
	 * vertex shader
	 */
	public static final String NO_FILTER_VERTEX_SHADER = "" + "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n" + " \n"
			+ "varying vec2 textureCoordinate;\n" + "uniform mat4 uMVPMatrix;\n" + "uniform mat4 uSTMatrix;\n" + " \n"
			+ "void main()\n" + "{\n"
			+ "    gl_Position = uMVPMatrix * position;\n"
			+ "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n"
			+ "}";
	/**
	 * fragment shader
	 */
	public static final String NO_FILTER_FRAGMENT_SHADER = "" + "varying highp vec2 textureCoordinate;\n"
			+ " \n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ " \n"
			+ "void main()\n"
			+ "{\n"
			+ "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";
	// 矩阵
	private float[] mMatrixFrame = new float[16];
	/**
	 * Reset to identity on every draw, so texture coordinates currently pass through the shader
	 * unchanged.
	 */
	private float[] mMatrixTexture = new float[16];

	private int mPositionLocation;

	private int mProgram;

	private String mVertexShader;

	private String mFragmentShader;

	private int mInputTextureCoordinateLoation;

	private int mPositionMatrixLocation;
	private int mTextureMatrixLocation;

	/**
	 * Angle in degrees about the z axis, applied to the vertex matrix in onDraw.
	 */
	private float mRotation;

	public AbsOpenGLImageFilter(String vertexShader, String fragmentShader) {
		this.mVertexShader = vertexShader;
		this.mFragmentShader = fragmentShader;
	}

	private int mInputTextureLocation;

	/**
	 * Set only after onInited has returned, so it reports true once subclass locations are
	 * resolved too.
	 */
	private boolean isInied = false;

	/**
	 * Each queue is guarded by its own monitor, so setters may be called from other threads while
	 * the GL thread drains the queue.
	 */
	private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();
	private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();

	@Override
	public void init() {
		mProgram = OpenGLUtils.buildProgram(this.mVertexShader, this.mFragmentShader);
		mInputTextureCoordinateLoation = GLES20.glGetAttribLocation(this.mProgram, "inputTextureCoordinate");
		mPositionLocation = GLES20.glGetAttribLocation(this.mProgram, "position");
		mInputTextureLocation = GLES20.glGetUniformLocation(this.mProgram, "inputImageTexture");
		mPositionMatrixLocation = GLES20.glGetUniformLocation(this.mProgram, "uMVPMatrix");
		mTextureMatrixLocation = GLES20.glGetUniformLocation(this.mProgram, "uSTMatrix");
		// Runs after the program exists, so subclasses can resolve their own uniforms through
		// getProgram.
		onInited();
		isInied = true;
	}

	@Override
	public void onDraw(int textureLocation, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glUseProgram(this.mProgram);

		// Queued tasks run after glUseProgram, so their glUniform calls apply to this program;
		// each task runs once, in insertion order.
		synchronized (mTaskRunOnDraw) {
			while (!mTaskRunOnDraw.isEmpty()) {
				mTaskRunOnDraw.poll().run();
			}
		}

		cubeBuffer.position(0);
		// Two floats per vertex, so cubeBuffer and textureBuffer must each hold four x,y pairs for
		// the four-vertex strip.
		GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(mPositionLocation);
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(mInputTextureCoordinateLoation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoation);

		// The input image always sits on texture unit 0; the sampler uniform is set to 0 to match.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureLocation);
		GLES20.glUniform1i(mInputTextureLocation, 0);
		Matrix.setIdentityM(mMatrixFrame, 0);
		// Rotation is skipped at 0, so the vertex matrix stays identity; at 90 the quad turns a
		// quarter turn about z.
		if (mRotation != 0) {
			// Rotate around the z axis
			Matrix.rotateM(mMatrixFrame, 0, mRotation, 0f, 0f, 1f);
		}
		GLES20.glUniformMatrix4fv(mPositionMatrixLocation, 1, false, mMatrixFrame, 0);

		Matrix.setIdentityM(mMatrixTexture, 0);
		GLES20.glUniformMatrix4fv(mTextureMatrixLocation, 1, false, mMatrixTexture, 0);
		// The subclass hook runs after common state is bound and before the draw, so extra
		// uniforms and textures set there take effect on this frame.
		onPreDrawArray();

		// Four vertices as a triangle strip form two triangles covering the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionLocation);
		GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoation);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// After-draw tasks run once the draw is issued and the input texture is unbound.
		synchronized (mTaskRunAfterDraw) {
			while (!mTaskRunAfterDraw.isEmpty()) {
				mTaskRunAfterDraw.poll().run();
			}
		}
	}

	public abstract void onPreDrawArray();

	public int getProgram() {
		return mProgram;
	}

	@Override
	public void destroy() {
		// Only the program is deleted here; subclasses release their own textures before calling
		// this.
		GLES20.glDeleteProgram(this.mProgram);
		Log.e("destroy", "abs filter destroied");
	}

	public void addTaskRunOnDraw(final Runnable runnable) {
		synchronized (mTaskRunOnDraw) {
			mTaskRunOnDraw.add(runnable);
		}
	}
	
	public void addTaskRunAfterDraw(final Runnable runnable) {
		synchronized (mTaskRunAfterDraw) {
			mTaskRunAfterDraw.add(runnable);
		}
	}

	public boolean isInited() {
		return this.isInied;
	}

	@Override
	public void onTextureSizeChange(int widht, int height) {

	}

	public void setLomo(boolean isOpen) {
	}

	@Override
	public void setSpecIntensity(float object) {

	}

	@Override
	public abstract void onInited();
	/**
	 * The value is captured when the method is called, but the uniform is written only on the next
	 * onDraw.
	 */
	public void setFloat(final int location, final float floatValue) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform1f(location, floatValue);
			}
		});
	}

	/**
	 * 赋值Vec2 vector
	 */
	protected void setFloatVec2(final int location, final float[] arrayValue) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// FloatBuffer.wrap reads the array when the task runs, so changes made to the
				// array before the next draw are what the shader receives.
				GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	/**
	 * 赋值Vec3 vector
	 */
	protected void setFloatVec3(final int location, final float[] arrayValue) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	/**
	 * 赋值Vec4 vector
	 */
	protected void setFloatVec4(final int location, final float[] arrayValue) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	/**
	 * 传递数组到片段着色器
	 *
	 * @param location
	 *            着色器位置
	 * @param arrayValue
	 *            数值
	 */
	protected void setFloatArray(final int location, final float[] arrayValue) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// The count equals the array length, so a float[4] fills a four-element uniform
				// float array.
				GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	protected void setPoint(final int location, final PointF point) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// point.x and point.y are read when the task runs, not when it is queued.
				float[] vec2 = new float[2];
				vec2[0] = point.x;
				vec2[1] = point.y;
				GLES20.glUniform2fv(location, 1, vec2, 0);
			}
		});
	}

	protected void setUniformMatrix3f(final int location, final float[] matrix) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// transpose is false, so the matrix must already be column-major as GL expects.
				GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
			}
		});
	}

	protected void setUniformMatrix4f(final int location, final float[] matrix) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
			}
		});
	}

	@Override
	public void setRoatation(float rotation) {
		this.mRotation = rotation;
	}

	@Override
	public void onViewChange(int width, int height) {

	}


}

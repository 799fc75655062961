/*
 * Renders a bitmap as a GL texture through a swappable OpenGLFilterInf on a GLSurfaceView. Callers
 * on any thread queue work with addTaskRunOnDraw or addTaskRunAfterDraw. onDrawFrame runs the
 * first queue, asks the filter to draw the texture with the shared vertex and texture-coordinate
 * buffers, then runs the second queue, so every GL call stays on the GL thread. The texture id,
 * image size and view size are kept here and pushed to whichever filter is installed, both when it
 * is installed and when the surface or image changes.
 */
package com.qualarel.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.qualarel.filter.opengl.filter.OpenGLFilterInf;
import com.qualarel.filter.opengl.utils.OpenGLUtils;
import com.qualarel.filter.opengl.utils.Rotation;
import com.qualarel.filter.opengl.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class STFilterRender implements GLSurfaceView.Renderer {

	private OpenGLFilterInf mFilter;

	/** View的宽、高  */
	private int mWidth, mHeight;

	private final float CUBE[] = { 
			-1.0f, -1.0f, 
			1.0f, -1.0f, 
			-1.0f, 1.0f, 
			1.0f, 1.0f 
	};

	/**
	 * Same four corners as CUBE in another order (top-left, bottom-left, top-right, bottom-right);
	 * used together with IMAGE_OUTPUT when isSmallRatio is true.
	 */
	private final float CUBE_OUTPUT[] = { 
			-1.0f, 1.0f, 
			-1.0f, -1.0f, 
			1.0f, 1.0f, 
			1.0f, -1.0f 
	};

	private final float IMAGE[] = TextureRotationUtil.TEXTURE_NO_ROTATION;
	/**
	 * Texture coordinates matched index by index to CUBE_OUTPUT, so clip corner (-1, 1) samples
	 * (0, 1) and clip corner (1, -1) samples (1, 0).
	 */
	private final float IMAGE_OUTPUT[] = { 
			0.0f, 1.0f,
			0.0f, 0.0f, 
			1.0f, 1.0f, 
			1.0f, 0.0f
	};

	private FloatBuffer mCubeBuffer;
	private FloatBuffer mImageBuffer;

	/**
	 * GL texture id of the current image; -1 means none is loaded, which setBitmap requires before
	 * it uploads and which destroy restores.
	 */
	private int mTextureLocation = -1;
	private Bitmap mBitmap;
	private int mImageWidth;
	private int mImageHeight;

	/**
	 * Both queues are filled from caller threads and drained on the GL thread inside onDrawFrame;
	 * each is locked on itself.
	 */
	private Queue<Runnable> mTaskRunOnDraw=new LinkedList<Runnable>();
	private Queue<Runnable> mTaskRunAfterDraw=new LinkedList<Runnable>();

	public STFilterRender(Bitmap bitmap,boolean isSmallRatio) {
		initVertex(isSmallRatio);
		setBitmap(bitmap);
	}

	public STFilterRender(boolean isSmallRatio) {
		initVertex(isSmallRatio);
	}

	public void setBitmap(final Bitmap bitmap) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// Only uploads when no texture is held, so a bitmap set while one is already
				// loaded is dropped until destroy resets the id to -1.
				if(mTextureLocation == -1){
					mTextureLocation = OpenGLUtils.loadTexture(bitmap, mTextureLocation);
					mBitmap = bitmap;
					mImageWidth = bitmap.getWidth();
					mImageHeight = bitmap.getHeight();
					if (mFilter != null) {
						mFilter.onTextureSizeChange(mImageWidth, mImageHeight);
					}	
				}
			}
		});

	}

	/**
	 * 
	 * 初始化顶点
	 */
	private void initVertex(boolean isSmallRatio) {
		// Four bytes per float; native byte order is what GL reads, and rewinding to position 0
		// makes the first read start at the first vertex.
		mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) mCubeBuffer.put(isSmallRatio ? CUBE_OUTPUT : CUBE)).position(0);

		mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) mImageBuffer.put(isSmallRatio ? IMAGE_OUTPUT : IMAGE)).position(0);
	}

	public void setFilter(final OpenGLFilterInf filter) {
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				// Setting the same instance again does nothing; otherwise the old filter is
				// destroyed first, and the new one gets the current view and image sizes, which
				// stay 0 until onSurfaceChanged and the bitmap upload have run.
				if(mFilter != filter){
				   if (mFilter != null) {
					    mFilter.destroy();
				   }
				   mFilter = filter;
				   mFilter.init();
				   mFilter.onViewChange(mWidth, mHeight);
				   mFilter.onTextureSizeChange(mImageWidth, mImageHeight);
				}
			}
		});

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glDisable(GL10.GL_DEPTH_TEST);
		// A new surface can come with a new GL context, so the filter's GL objects and the
		// image texture are set up again.
		if (mTextureLocation != -1 && mBitmap != null) {
			mTextureLocation = OpenGLUtils.loadTexture(mBitmap, -1);
		}
		if (mFilter != null) {
			mFilter.init();
		}
	}

	/**
	 * when surface changes,it will get called
	 * 
	 * @param gl
	 * @param width surface width
	 * @param height surface height
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		mWidth = width;
		mHeight = height;

		if (mFilter != null) {
			mFilter.onViewChange(width, height);
		}

	}

	/**
	 * Draw frame
	 */
	@SuppressLint("WrongCall")
	@Override
	public void onDrawFrame(GL10 gl) {
		// Holding the lock while tasks run blocks other threads from adding tasks until the queue
		// is empty.
		synchronized (mTaskRunOnDraw) {
			while (mTaskRunOnDraw.size() > 0) {
				mTaskRunOnDraw.poll().run();
			}
		}

		if (mFilter != null) {
			mFilter.onDraw(mTextureLocation, mCubeBuffer, mImageBuffer);
		}

		synchronized (mTaskRunAfterDraw) {
			while (!mTaskRunAfterDraw.isEmpty()) {
				mTaskRunAfterDraw.poll().run();
			}
		}
	}

	/**
	 * Deletes the texture and destroys the filter after the next draw.
	 */
	public void destroy() {
		// Queued after the draw so the frame in progress still has its texture and filter.
		addTaskRunAfterDraw(new Runnable() {
			@Override
			public void run() {
				OpenGLUtils.deleteTexture(mTextureLocation);
				// Back to -1 so a later setBitmap loads a texture again.
				mTextureLocation = -1;
				mBitmap = null;

				if (mFilter != null) {
					mFilter.destroy();
				}
				Log.e("destroy", "render destroied");
			}
		});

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

	/**
	 * Overwrites the texture coordinates with a rotation only, no flips, on the GL thread before
	 * the next draw.
	 */
	public void setCameraRotation(Rotation rotation){
		// The coordinates are built on the caller's thread but written into mImageBuffer on the GL
		// thread, so they never change while a draw is reading them.
		final float[] rotatedTex = TextureRotationUtil.getRotation(rotation,  false,  false);
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				((Buffer) mImageBuffer).clear();  
				((Buffer) mImageBuffer.put(rotatedTex)).position(0);  
			}
		});
	}

}

package com.qualarel.filter.opengl.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Offscreen GLES 2.0 surface (an EGL pbuffer) of a fixed size. The context is made current on the
 * thread that creates the buffer, so every later call must come from that same thread.
 */
public class PixelBuffer {

	/** EGL14.EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not name. */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/** EGL14.EGL_OPENGL_ES2_BIT. */
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final int mWidth;
	private final int mHeight;

	private final EGL10 mEGL;
	private final EGLDisplay mEGLDisplay;
	private final EGLConfig mEGLConfig;
	private final EGLContext mEGLContext;
	private final EGLSurface mEGLSurface;
	private final GL10 mGL;

	private GLSurfaceView.Renderer mRenderer;

	public PixelBuffer(final int width, final int height) {
		mWidth = width;
		mHeight = height;

		mEGL = (EGL10) EGLContext.getEGL();
		mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		mEGL.eglInitialize(mEGLDisplay, new int[2]);
		mEGLConfig = chooseConfig();

		final int[] contextAttribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT,
				contextAttribs);

		final int[] surfaceAttribs = { EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight,
				EGL10.EGL_NONE };
		mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs);
		mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
		mGL = (GL10) mEGLContext.getGL();
	}

	/**
	 * The first RGBA 8888 pbuffer config that GLES 2.0 can render to.
	 */
	private EGLConfig chooseConfig() {
		final int[] attribs = {
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};
		final EGLConfig[] configs = new EGLConfig[1];
		final int[] configCount = new int[1];
		mEGL.eglChooseConfig(mEGLDisplay, attribs, configs, 1, configCount);
		return configs[0];
	}

	/**
	 * Hands the surface to the renderer as GLSurfaceView would: created, then changed to the
	 * buffer's size.
	 */
	public void setRenderer(final GLSurfaceView.Renderer renderer) {
		mRenderer = renderer;
		mRenderer.onSurfaceCreated(mGL, mEGLConfig);
		mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
	}

	/**
	 * Draws one frame and reads it back into a new ARGB_8888 bitmap. The rows are copied as GL
	 * returns them, bottom row first, so a renderer that wants an upright bitmap draws upside
	 * down.
	 */
	public Bitmap getBitmap() {
		mRenderer.onDrawFrame(mGL);
		// GL writes RGBA bytes, which is the memory layout of an ARGB_8888 bitmap.
		final ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4)
				.order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				pixels);
		pixels.rewind();
		final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(pixels);
		return bitmap;
	}

	/**
	 * Draws once more so the renderer runs the work it queued for after a draw (such as its own
	 * destroy), then releases the surface, the context and the display.
	 */
	public void destroy() {
		mRenderer.onDrawFrame(mGL);
		mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);
		mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
		mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
		mEGL.eglTerminate(mEGLDisplay);
	}
}

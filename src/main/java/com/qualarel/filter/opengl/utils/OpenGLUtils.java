package com.qualarel.filter.opengl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GL helpers for programs and textures. Every method but loadRawSource needs a current GL
 * context on the calling thread.
 */
public class OpenGLUtils {

	/**
	 * Texture id meaning "no texture yet": loadTexture then creates a new one.
	 */
	public static final int NO_TEXTURE = -1;

	private OpenGLUtils() {
	}

	/**
	 * Reads a raw resource whole as UTF-8 text. An unknown id throws
	 * Resources.NotFoundException.
	 */
	public static String loadRawSource(Context context, int rawId) throws IOException {
		final InputStream in = context.getResources().openRawResource(rawId);
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Compiles both shaders and links them. Returns the program, or 0 if a shader does not
	 * compile or the program does not link.
	 */
	public static int buildProgram(String vertexSource, String fragmentSource) {
		final int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		final int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		final int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		// The linked program keeps what it needs; the shader objects are no longer used.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		return program;
	}

	private static int loadShader(int type, String source) {
		final int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Uploads the bitmap. With NO_TEXTURE a new texture is created; otherwise the bitmap replaces
	 * the content of usedTexId, which must have the bitmap's size. Returns the texture id.
	 */
	public static int loadTexture(final Bitmap bitmap, final int usedTexId) {
		if (usedTexId != NO_TEXTURE) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
			GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
			return usedTexId;
		}
		final int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		// Images need not be a power of two in size, which GLES 2.0 allows only without mipmaps
		// and with edge clamping.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return textures[0];
	}

	/**
	 * Names that are not textures (such as NO_TEXTURE) are ignored by GL.
	 */
	public static void deleteTexture(int... textures) {
		GLES20.glDeleteTextures(textures.length, textures, 0);
	}
}

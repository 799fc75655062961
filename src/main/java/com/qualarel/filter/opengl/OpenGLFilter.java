/*
 * Base for filters that render through OpenGL. onConfig reads the vertex and fragment shader names
 * from the JSON config, and subclasses build the GL filter from those shader sources in
 * getOpenGLFilter. Shader text comes from raw resources, optionally passed through the
 * ShaderDecoder in FilterOptions, and is cached in a static map keyed by name. doFilter renders a
 * bitmap into an offscreen PixelBuffer with STFilterRender and returns the bitmap read back.
 * Equality and hash depend on the filter index alone.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.qualarel.filter.opengl.filter.OpenGLFilterInf;
import com.qualarel.filter.opengl.filter.ShaderDecoder;
import com.qualarel.filter.opengl.renderer.STFilterRender;
import com.qualarel.filter.opengl.utils.OpenGLUtils;
import com.qualarel.filter.opengl.utils.PixelBuffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenGLFilter extends Filter {

	private static final long serialVersionUID = 1L;

	public abstract OpenGLFilterInf getOpenGLFilter(Context context) throws Exception;

	private String fragmentShaderPath;

	private String vertextShaderPath;

	private boolean isDownload;

	private String mFragmentShaderSourcePath;
	
	/**
	 * A separate copy of the options, because Filter's field is private. It is transient, so a
	 * deserialized instance loads shaders without a decoder.
	 */
	private transient FilterOptions mOpts;
	
	/**
	 * Keyed by shader name only. Filters using the same name share one entry, and whichever loads
	 * it first fills it, decoder or not.
	 */
	protected static Map<String, String> mShaderSourceCache = new HashMap<String, String>();
	
	public OpenGLFilter(int filterIndex, boolean isDownload) {
		this(filterIndex, isDownload, (FilterOptions)null);
	}
	
	public OpenGLFilter(int filterIndex, boolean isDownload, FilterOptions opts) {
		super(filterIndex, opts);
		this.isDownload = isDownload;
		this.mOpts = opts;
	}

	public OpenGLFilterInf getOpenGLFilter(Context context, final int rotation) throws Exception {
		final OpenGLFilterInf filter = getOpenGLFilter(context);
		// The rotation is applied to the newly built filter on every call.
		filter.setTextureAngle(rotation);
		return filter;
	}

	protected String getFragmentShaderSource(Context context) throws Resources.NotFoundException, Exception {
		return getShader(context, fragmentShaderPath);
	}

	protected String getVertextShaderSource(Context context) throws Resources.NotFoundException, Exception {
		return getShader(context, vertextShaderPath);
	}

	private String getShader(Context context, String shaderSourcePath) throws Resources.NotFoundException, Exception {
		String vertexShaderSource = mShaderSourceCache.get(shaderSourcePath);
		// Empty results are not cached, so a load that produced nothing is tried again on the next
		// call.
		if (TextUtils.isEmpty(vertexShaderSource)) {
			if (!isDownload) {
				vertexShaderSource = loadPackagedShader(context, shaderSourcePath);
			} else {
				vertexShaderSource = loadPackagedShader(context, shaderSourcePath);
			}
			if (!TextUtils.isEmpty(vertexShaderSource)) {
				mShaderSourceCache.put(shaderSourcePath,
						vertexShaderSource);
			}
		}
		return vertexShaderSource;
	}
	
	private String loadPackagedShader(Context context, String shaderPath) throws Resources.NotFoundException, Exception{
		String source;
		// Looks up the shader name in the app's raw resources. When a decoder is set, it receives
		// the raw stream and returns the source text; a null mOpts or a null decoder both fall
		// back to reading the text as is.
		final int id = context.getResources().getIdentifier(shaderPath, "raw",
				context.getPackageName());
		if (mOpts != null) {
			ShaderDecoder decoder = mOpts.getShaderDecoder();
			if (decoder != null) {
				source = mOpts.getShaderDecoder().decode(context,
						context.getResources().openRawResource(id));
			} else {
				source = loadShaderSourceWithoutDecoder(context, id);
			}
		} else {
			source = loadShaderSourceWithoutDecoder(context, id);
		}
		return source;
	}

	private String loadShaderSourceWithoutDecoder(Context context, int id) throws IOException {
		return OpenGLUtils.loadRawSource(context, id);
	}

	public boolean isDownload() {
		return isDownload;
	}

	protected Bitmap getFilterBitmap(Context context, String path) {
		Bitmap bitmap = null;
		Log.e("startFilter", "startFilter==" + path);
		// For downloaded filters the path is a file path. Otherwise it is a drawable resource id
		// written as decimal text, as OpenGLFreedomFilter.onConfig produces it, so parseInt turns
		// "42" back into id 42.
		if (isDownload()) {
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					Integer.parseInt(path));
		}
		return bitmap;
	}

	protected Bitmap doFilter(Context context, OpenGLFilterInf filter,
			Bitmap source) {
		// The buffer matches the source size, and the filter is attached to the renderer before
		// the renderer goes to the buffer. After the read-back, the result is flagged as having no
		// alpha. The renderer and buffer are then released, while the source bitmap is left to the
		// caller.
		final PixelBuffer buffer = new PixelBuffer(source.getWidth(),
				source.getHeight());
		final STFilterRender renderer = new STFilterRender(source, true);
		renderer.setFilter(filter);
		buffer.setRenderer(renderer);
		final Bitmap result = buffer.getBitmap();
		result.setHasAlpha(false);
		renderer.destroy();
		buffer.destroy();
		return result;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig) throws JSONException {
		// getString throws JSONException when either key is absent, so both keys are required by
		// every subclass that keeps this onConfig.
		vertextShaderPath = jsonConfig.getString("vertex");
		fragmentShaderPath = jsonConfig.getString("fragment");
	}

	@Override
	public boolean equals(Object o) {
		// Compares indexes only, so any two OpenGLFilter objects with the same index are equal
		// whatever their type or config. This matches hashCode.
		if (o != null && o instanceof OpenGLFilter) {
			return ((OpenGLFilter) o).getFilterIndex() == getFilterIndex();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getFilterIndex();
	}
	
}

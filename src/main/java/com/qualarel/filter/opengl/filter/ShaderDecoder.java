package com.qualarel.filter.opengl.filter;

import android.content.Context;

import java.io.InputStream;

/**
 * Turns a packaged shader resource, as stored, into shader source text.
 */
public interface ShaderDecoder {

	String decode(Context context, InputStream inputStream) throws Exception;
}

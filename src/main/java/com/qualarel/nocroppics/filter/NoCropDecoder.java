package com.qualarel.nocroppics.filter;

import android.content.Context;

import com.qualarel.filter.opengl.filter.ShaderDecoder;

import java.io.InputStream;

/**
 * Decoder for the packaged filter shaders, which are stored encoded. Their decoding is not part of
 * this build: decode closes the stream and throws, so a filter that needs a packaged shader ends
 * on its own error path.
 */
public class NoCropDecoder implements ShaderDecoder {

	@Override
	public String decode(Context context, InputStream inputStream) throws Exception {
		inputStream.close();
		throw new UnsupportedOperationException("Packaged shaders are encoded; this build has no decoder for them");
	}
}

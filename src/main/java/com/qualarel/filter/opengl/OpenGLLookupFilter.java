/*
 * A variant of the freedom filter that builds a LookupFilter from the same shader sources.
 * Argument, texture, intensity and lomo handling are inherited unchanged.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.content.res.Resources;

import com.qualarel.filter.opengl.filter.FreedomFilter;
import com.qualarel.filter.opengl.filter.LookupFilter;

public class OpenGLLookupFilter extends OpenGLFreedomFilter{

	private static final long serialVersionUID = 1L;

	public OpenGLLookupFilter(int filterIndex, boolean isDownload, FilterOptions opts) {
		super(filterIndex, isDownload, opts);
	}

	@Override
	protected FreedomFilter createFilter(Context context) throws Resources.NotFoundException, Exception {
		return new LookupFilter(getVertextShaderSource(context),
				getFragmentShaderSource(context));
	}

}

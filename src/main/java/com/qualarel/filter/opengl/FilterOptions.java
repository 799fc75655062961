/*
 * Holds an optional ShaderDecoder for filters. The constructor is private, so instances come only
 * from Builder.build(). There is no setter afterwards, and a decoder that was never set stays
 * null.
 */
package com.qualarel.filter.opengl;

import com.qualarel.filter.opengl.filter.ShaderDecoder;

public class FilterOptions {
	
	private ShaderDecoder mDecoder;
	
	private FilterOptions(Builder builder) {
		mDecoder = builder.decoder;
	}
	
	public ShaderDecoder getShaderDecoder() {
		return mDecoder;
	}
	
	public static class Builder{
		protected ShaderDecoder decoder;
		
		public Builder setShaderDecoder(ShaderDecoder decoder) {
			this.decoder = decoder;
			return this;
		}
		
		public FilterOptions build(){
			return new FilterOptions(this);
		}
	}
}

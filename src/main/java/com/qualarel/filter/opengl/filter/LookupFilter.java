package com.qualarel.filter.opengl.filter;

/**
 * A FreedomFilter whose helper texture is a colour lookup table. The table maps colours, not
 * places in the image, so it is never turned with the image.
 */
public class LookupFilter extends FreedomFilter {

	public LookupFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * The angle is not passed on: a turned table would map every colour to a wrong one.
	 */
	@Override
	public void setTextureAngle(int angle) {
	}
}

package com.qualarel.filter.opengl.filter;

import java.nio.FloatBuffer;

/**
 * A GL filter as the renderers drive it. init, onDraw and destroy need a current GL context on
 * the calling thread; the setters may be called from any thread.
 */
public interface OpenGLFilterInf {

	/**
	 * Builds the program and looks up its locations, then calls onInited.
	 */
	void init();

	void onInited();

	/**
	 * Draws the texture through the filter with the given vertex and texture coordinates.
	 */
	void onDraw(int textureLocation, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

	void destroy();

	void onTextureSizeChange(int width, int height);

	void onViewChange(int width, int height);

	/**
	 * Strength of the effect, 0 to 1 unless the filter says otherwise.
	 */
	void setSpecIntensity(float intensity);

	/**
	 * Rotation of the drawn image in degrees around the z axis.
	 */
	void setRoatation(float rotation);

	/**
	 * Angle in degrees by which the filter's helper textures are turned to match the image.
	 */
	void setTextureAngle(int angle);
}

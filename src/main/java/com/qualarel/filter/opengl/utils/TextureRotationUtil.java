package com.qualarel.filter.opengl.utils;

/**
 * Texture coordinates for the four corners of the full-screen strip
 * {-1,-1, 1,-1, -1,1, 1,1}, for each rotation. Texture t = 0 is the top row of the bitmap.
 */
public class TextureRotationUtil {

	/**
	 * The image upright.
	 */
	public static final float TEXTURE_NO_ROTATION[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
	};

	private static final float TEXTURE_ROTATED_90[] = {
			1.0f, 1.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			0.0f, 0.0f,
	};

	private static final float TEXTURE_ROTATED_180[] = {
			1.0f, 0.0f,
			0.0f, 0.0f,
			1.0f, 1.0f,
			0.0f, 1.0f,
	};

	private static final float TEXTURE_ROTATED_270[] = {
			0.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			1.0f, 1.0f,
	};

	private TextureRotationUtil() {
	}

	/**
	 * Returns a new array: the coordinates for the rotation, then mirrored as asked.
	 */
	public static float[] getRotation(final Rotation rotation, final boolean flipHorizontal,
			final boolean flipVertical) {
		final float[] rotated;
		switch (rotation) {
		case ROTATION_90:
			rotated = TEXTURE_ROTATED_90;
			break;
		case ROTATION_180:
			rotated = TEXTURE_ROTATED_180;
			break;
		case ROTATION_270:
			rotated = TEXTURE_ROTATED_270;
			break;
		case NORMAL:
		default:
			rotated = TEXTURE_NO_ROTATION;
			break;
		}
		final float[] result = rotated.clone();
		for (int i = 0; i < result.length; i += 2) {
			if (flipHorizontal) {
				result[i] = flip(result[i]);
			}
			if (flipVertical) {
				result[i + 1] = flip(result[i + 1]);
			}
		}
		return result;
	}

	private static float flip(final float coordinate) {
		return coordinate == 0.0f ? 1.0f : 0.0f;
	}
}

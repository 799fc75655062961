package com.qualarel.filter.opengl.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tone curves from a Photoshop curve (.acv) file. The curves become a 256 x 1 helper texture
 * that the shader looks each channel up in; the intensity (0 to 1) mixes the original with the
 * curved colour. The shader is the product's own and not part of this build (gaps decision 2):
 * the filter is built with none (null), so building its GL program fails and its caller ends on
 * its own error path.
 */
public class ACVFilter extends FreedomFilter {

	private static final String TONE_CURVE_TEXTURE_NAME = "toneCurveTexture";

	/**
	 * Curves in file order: the composite RGB curve, then red, green and blue. Any further curves
	 * are not used.
	 */
	private static final int CURVES_USED = 4;

	public ACVFilter() {
		super(NO_FILTER_VERTEX_SHADER, null);
	}

	/**
	 * Reads the curves and sets the curve texture; call it before the filter is initialised. The
	 * file is big-endian: version, curve count, then per curve a point count and its points, each
	 * as output then input value (0 to 255). A curve missing from the file leaves its channel
	 * unchanged. The stream is not closed.
	 */
	public void setFromCurveFileInputStream(InputStream input) throws IOException {
		final DataInputStream in = new DataInputStream(input);
		in.readShort(); // version, 1 or 4; the curve data reads the same in both
		final int curveCount = in.readShort();
		final int[][] tables = new int[CURVES_USED][];
		for (int curve = 0; curve < Math.min(curveCount, CURVES_USED); curve++) {
			final int pointCount = in.readShort();
			final float[] inputs = new float[pointCount];
			final float[] outputs = new float[pointCount];
			for (int point = 0; point < pointCount; point++) {
				outputs[point] = in.readShort();
				inputs[point] = in.readShort();
			}
			tables[curve] = createCurveTable(inputs, outputs);
		}
		for (int curve = 0; curve < CURVES_USED; curve++) {
			if (tables[curve] == null) {
				tables[curve] = createCurveTable(new float[] { 0, 255 }, new float[] { 0, 255 });
			}
		}

		// Each channel goes through its own curve first, then through the composite curve.
		final int[] composite = tables[0];
		final int[] pixels = new int[256];
		for (int i = 0; i < 256; i++) {
			pixels[i] = Color.argb(255, composite[tables[1][i]], composite[tables[2][i]],
					composite[tables[3][i]]);
		}
		final Bitmap curveBitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
		curveBitmap.setPixels(pixels, 0, 256, 0, 0, 256, 1);
		setTexture(new String[] { TONE_CURVE_TEXTURE_NAME }, new Bitmap[] { curveBitmap });
	}

	/**
	 * The natural cubic spline through the points (inputs ascending), sampled at 0..255 and
	 * clamped to 0..255. Left of the first point and right of the last the curve stays flat, as
	 * in Photoshop.
	 */
	private static int[] createCurveTable(float[] x, float[] y) {
		final int n = x.length;
		// Second derivatives of the spline at each point, zero at both ends.
		final float[] d2 = new float[n];
		final float[] u = new float[n];
		for (int i = 1; i < n - 1; i++) {
			final float sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
			final float p = sig * d2[i - 1] + 2f;
			d2[i] = (sig - 1f) / p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6f * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		for (int k = n - 2; k >= 0; k--) {
			d2[k] = d2[k] * d2[k + 1] + u[k];
		}

		final int[] table = new int[256];
		int segment = 0;
		for (int value = 0; value < 256; value++) {
			final float result;
			if (value <= x[0]) {
				result = y[0];
			} else if (value >= x[n - 1]) {
				result = y[n - 1];
			} else {
				while (value > x[segment + 1]) {
					segment++;
				}
				final float h = x[segment + 1] - x[segment];
				final float a = (x[segment + 1] - value) / h;
				final float b = (value - x[segment]) / h;
				result = a * y[segment] + b * y[segment + 1]
						+ ((a * a * a - a) * d2[segment] + (b * b * b - b) * d2[segment + 1]) * h * h / 6f;
			}
			table[value] = Math.max(0, Math.min(255, Math.round(result)));
		}
		return table;
	}
}

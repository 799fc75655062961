package com.qualarel.zphoto;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's android.graphics.Camera yields the identity matrix. This test shadow does what
 * the real one does for the flat turns the editor uses: a translation (camera y points up) applied
 * after turns of 0 or 180 degrees about x and y.
 */
@Implements(Camera.class)
public class ShadowFlatCamera {
    private float tx;
    private float ty;
    private boolean flipX;
    private boolean flipY;

    @Implementation
    protected void nativeConstructor() {
    }

    @Implementation
    protected void nativeDestructor() {
    }

    @Implementation
    protected void translate(float x, float y, float z) {
        tx += x;
        ty += y;
    }

    @Implementation
    protected void rotate(float x, float y, float z) {
        if (x % 180 != 0 || y % 180 != 0 || z != 0) {
            throw new UnsupportedOperationException("only flat turns");
        }
        flipY ^= x % 360 != 0;
        flipX ^= y % 360 != 0;
    }

    @Implementation
    protected void getMatrix(Matrix matrix) {
        matrix.setValues(new float[] {flipX ? -1 : 1, 0, tx, 0, flipY ? -1 : 1, -ty, 0, 0, 1});
    }
}

/*
 * Robolectric tests pin the collage layout rules against the real template, block and
 * matrix-helper classes. The template test walks every default template but the first at 1080 x
 * 1080 and probes a 12 px grid of points to show that cells never overlap. The photo test writes
 * solid JPEGs to the cache directory and checks which cell gets which path and how large each
 * photo decodes. The block test draws a RectJigsawBlock after each scale step, and the helper test
 * maps one fixed photo point through the matrix to show that scaling and turning keep it in place.
 */
package com.qualarel.zphoto.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qualarel.zphoto.jigsaw.bean.AbsJigsawBlock;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawData;
import com.qualarel.zphoto.jigsaw.bean.JigsawTemplate;
import com.qualarel.zphoto.jigsaw.bean.RectJigsawBlock;
import com.qualarel.zphoto.jigsaw.utils.MatrixImageGestureOperationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the collage jobs rest on: template cells, block scaling and the gesture matrix helper. */
@RunWith(RobolectricTestRunner.class)
public class JigsawRulesTest {
    /**
     * The Robolectric application, used both to create templates and by photo(), which writes into
     * its cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void templateCellsMatchTheImageCountStayInsideAndNeverOverlap() {
        // The first default data claims nine images but yields no template, so it is checked on
        // its own and the loop starts at index 1.
        AbsJigsawData[] datas = AbsJigsawData.getDefaultJigsawDatas(1080, 1080);
        assertEquals(9, datas[0].getImageCount());
        assertNull(datas[0].createJigsawTemplate(context, Collections.<String>emptyList()));
        for (int i = 1; i < datas.length; i++) {
            JigsawTemplate template = datas[i].createJigsawTemplate(context, Collections.<String>emptyList());
            String name = "template " + datas[i].getId();
            assertEquals(name, datas[i].getImageCount(), template.getBlockCount());
            for (int b = 0; b < template.getBlockCount(); b++) {
                assertTrue(name, template.getBlockAt(b).isEmpty());
            }
            // Tallies sample points by how many cells hold them; the assert before each increment
            // keeps the index at 0 or 1.
            int[] cellsPerPoint = new int[template.getBlockCount() + 1];
            // Points at the centres of 12 px squares (6, 18, ... 1074 on each axis) give 90 x 90 =
            // 8100 samples per template.
            for (int y = 6; y < 1080; y += 12) {
                for (int x = 6; x < 1080; x += 12) {
                    int hits = 0;
                    for (int b = 0; b < template.getBlockCount(); b++) {
                        hits += template.getBlockAt(b).contains(x, y) ? 1 : 0;
                    }
                    assertTrue(name + " at " + x + "," + y, hits <= 1);
                    cellsPerPoint[hits]++;
                }
            }
            assertTrue(name, cellsPerPoint[1] > 0);
            // No first cell reaches past the canvas: (-1, -1) and the far corner (1080, 1080) both
            // test outside.
            assertFalse(name, template.getBlockAt(0).contains(-1, -1) || template.getBlockAt(0).contains(1080, 1080));
        }
        // Fractions round to whole pixels: 0.3333 of 1080 is 360, the 3x3 grid's first column edge.
        JigsawTemplate grid = datas[datas.length - 1].createJigsawTemplate(context, Collections.<String>emptyList());
        assertTrue(grid.getBlockAt(0).contains(359, 359));
        // Cell 1 starts at x = 360 with its top at 0, so contains() counts a cell's left and top
        // edges as inside.
        assertTrue(grid.getBlockAt(1).contains(360, 0));
    }

    @Test
    public void photosGoToCellsInOrderAndExtraPhotosAreDropped() throws Exception {
        String red = photo("r.jpg", Color.RED, 400, 300), blue = photo("b.jpg", Color.BLUE, 400, 300);
        AbsJigsawData halves = AbsJigsawData.getDefaultJigsawDatas(640, 640)[1];
        // Three paths for a two-cell template: paths fill the cells in list order, and the third
        // has no cell.
        JigsawTemplate template = halves.createJigsawTemplate(context, Arrays.asList(red, blue, red));
        assertEquals(2, template.getBlockCount());
        assertEquals(red, template.getBlockAt(0).getImagePath());
        assertEquals(blue, template.getBlockAt(1).getImagePath());
        // A cell decodes at 1.5 times its size at most; a smaller photo keeps its size.
        assertEquals(400, template.getBlockAt(0).getImageBitmap().getWidth());
        String big = photo("big.jpg", Color.RED, 2400, 1200);
        template = halves.createJigsawTemplate(context, Collections.singletonList(big));
        // The 2400 x 1200 photo decodes 960 wide, which is 1.5 times 640, while the 400-wide red
        // photo above stayed at 400.
        assertEquals(960, template.getBlockAt(0).getImageBitmap().getWidth());
        assertTrue(template.getBlockAt(1).isEmpty());
    }

    @Test
    public void blockScaleShrinksCellAndPhotoAboutTheCentreDownToMinScale() throws Exception {
        // A 2:1 photo in a 400 x 200 cell at the origin; draw() renders into a bitmap of that same
        // size.
        RectJigsawBlock block = new RectJigsawBlock(context, photo("c.jpg", Color.RED, 400, 200), new Rect(0, 0, 400, 200), 400, 400);
        block.setMinScale(0.5f);
        block.scaleBlock(0f); // the smallest: half the cell, centred
        Bitmap s = draw(block);
        // With minScale 0.5, the cell shrinks to 200 x 100 about (200, 100), spanning x 100..300
        // and y 50..150, so (110, 60) is red while (90, 60) and (110, 40) stay clear.
        assertRed(s.getPixel(110, 60));
        assertEquals(0, s.getPixel(90, 60));
        assertEquals(0, s.getPixel(110, 40));
        // Scale 0.5 lands midway between 0.5 and 1, a factor of 0.75: 300 x 150, spanning x
        // 50..350 and y 25..175, which the three probes below bracket.
        block.scaleBlock(0.5f);
        block.scaleBlock(0.5f); // the same value twice is the same as once
        s = draw(block);
        assertRed(s.getPixel(55, 30));
        assertRed(s.getPixel(345, 170));
        assertEquals(0, s.getPixel(45, 30));
        // Full scale restores the whole cell, so pixels two or three in from its corners are red.
        block.scaleBlock(1f);
        s = draw(block);
        assertRed(s.getPixel(2, 2));
        assertRed(s.getPixel(397, 197));
        // Saving drops an empty cell's placeholder; on screen it shows.
        block.clearBlock();
        assertTrue(Color.alpha(draw(block).getPixel(200, 20)) > 0);
        block.setBlockState(AbsJigsawBlock.BlockState.SAVE);
        assertEquals(0, draw(block).getPixel(200, 20));
    }

    @Test
    public void gestureHelperCapsScaleSnapsRightAnglesAndResets() {
        Matrix src = new Matrix();
        src.setScale(0.5f, 0.5f);
        Matrix crop = new Matrix();
        crop.setScale(2f, 2f);
        // (100, 50), used by mapped() below, is the centre of the 200 x 100 passed here.
        MatrixImageGestureOperationHelper h = new MatrixImageGestureOperationHelper(src, crop, 200, 100);
        h.translate(10, 20);
        // Where the point (100, 50) lands after the shift; every later scale and turn must leave
        // it there.
        float[] centre = mapped(h, 100, 50);
        assertTrue(h.scale(2f, 2f)); // about the photo's centre as drawn
        // getCurrentScale is absolute: 0.5 from src times 2 gives 1.
        assertEquals(1f, h.getCurrentScale(), 1e-4);
        assertArrayEquals(centre, mapped(h, 100, 50));

        h.setMaxScaleEnable(true, 1.5f);
        // 1 x 3 = 3 exceeds the 1.5 cap, so it is clamped, and the return is still true because
        // the scale changed.
        assertTrue(h.scale(3f, 3f)); // cut back to the cap
        assertEquals(1.5f, h.getCurrentScale(), 1e-4);
        // At the cap, a further zoom in changes nothing and returns false; zooming out still
        // works: 1.5 x 0.5 = 0.75.
        assertFalse(h.scale(1.2f, 1.2f));
        assertTrue(h.scale(0.5f, 0.5f));
        assertEquals(0.75f, h.getCurrentScale(), 1e-4);

        h.setAngleAdsorption(true);
        // Turns accumulate as 3, then 6, then 86; only the drawn angle snaps, to 0 for 3 and to 90
        // for 86, while 6 shows as is.
        h.rotate(3f);
        assertEquals(0f, angle(h), 1e-3); // within 5 degrees of 0: snapped
        h.rotate(3f);
        assertEquals(6f, angle(h), 1e-3); // the turn keeps adding up and leaves the snap
        h.rotate(80f);
        assertEquals(90f, angle(h), 1e-3);
        assertEquals(0.75f, h.getCurrentScale(), 1e-4);
        assertArrayEquals(centre, mapped(h, 100, 50));

        // centerCrop replaces the matrix with crop and reset returns to src; with no crop matrix,
        // centerCrop leaves src in place.
        h.centerCrop();
        assertEquals(crop, h.getMatrix());
        h.reset();
        assertEquals(src, h.getMatrix());
        MatrixImageGestureOperationHelper noCrop = new MatrixImageGestureOperationHelper(src, null, 200, 100);
        noCrop.centerCrop();
        assertEquals(src, noCrop.getMatrix());
    }

    private static float[] mapped(MatrixImageGestureOperationHelper h, float x, float y) {
        float[] p = {x, y};
        h.getMatrix().mapPoints(p);
        return p;
    }

    /**
     * For a uniformly scaled rotation, atan2 of the y skew over the x scale gives the turn in
     * degrees, within (-180, 180].
     */
    private static float angle(MatrixImageGestureOperationHelper h) {
        float[] v = new float[9];
        h.getMatrix().getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    /**
     * Compares float arrays within 1e-3 so mapped points survive rounding.
     */
    private static void assertArrayEquals(float[] expected, float[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual, 1e-3f);
    }

    /**
     * The bounds are loose because JPEG coding shifts solid colours slightly; the hex value shows
     * in the failure message.
     */
    private static void assertRed(int pixel) {
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    /**
     * A fresh, transparent bitmap the size of the test cell, so any pixel the block does not paint
     * reads 0.
     */
    private static Bitmap draw(AbsJigsawBlock block) {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        block.draw(new Canvas(b), new Paint());
        return b;
    }

    /**
     * Writes a solid w x h JPEG at quality 100 into the cache directory and returns its path;
     * reusing a name overwrites the file.
     */
    private String photo(String name, int color, int w, int h) throws Exception {
        File f = new File(context.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return f.getPath();
    }
}

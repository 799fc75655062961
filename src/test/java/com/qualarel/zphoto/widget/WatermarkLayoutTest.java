/*
 * Lays out LargeWatermarkLayout around a TouchParentLayout and finds where the layer shows by
 * mapping its bounds through its own matrix. The first test puts a 3:4 ratio on a 1080 x 1920
 * screen. The second inflates the multi-photo page, forces a 540 square, and compares the pixels
 * drawn on screen with those in the bitmap from generateBitmap.
 */
package com.qualarel.zphoto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.fragments.OnePhotoEditFragment;
import com.qualarel.nocroppics.manager.CustomeWatermarkController;
import com.qualarel.zphoto.bean.LayoutRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watermark layer's box: the largest of the layout ratio that fits, centred, holding the
 * layer laid out at the result size and shown scaled down. The photo joins the layer through the
 * controller, as the editors add it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkLayoutTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Maps the child's own bounds through its transform and then shifts them by its layout
     * position, giving the rectangle it covers in its parent.
     */
    private static RectF shownRect(View child) {
        RectF r = new RectF(0, 0, child.getWidth(), child.getHeight());
        child.getMatrix().mapRect(r);
        r.offset(child.getLeft(), child.getTop());
        return r;
    }

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** The photo as the editors add it: a non-editable wrapper of the result size, joined by the controller. */
    private void addPhoto(TouchParentLayout grand, Bitmap photo, int w, int h, Matrix fit) {
        // The singleton is bound to the layer passed in, so each test joins the photo to its own
        // layer.
        CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
        mgr.init(grand);
        EditAbleImageView iv = (EditAbleImageView) OnePhotoEditFragment.createBgView(activity, photo, w, h);
        iv.setImageMatrix(fit);
        BgImageWatermarkWrapper bg = new BgImageWatermarkWrapper(activity);
        bg.addWatermarkView(iv);
        bg.setEditable(false);
        mgr.addWatermark(bg);
    }

    @Test
    public void aThreeByFourLayerFillsTheWidthOfATallScreenCentred() {
        LargeWatermarkLayout large = new LargeWatermarkLayout(activity, null);
        TouchParentLayout grand = new TouchParentLayout(activity, null);
        large.addView(grand);
        LayoutRatio ratio = new LayoutRatio(activity, 3, 4);
        large.setLayoutRatio(ratio);
        addPhoto(grand, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888),
                ratio.getRealWidth(), ratio.getRealHeight(), new Matrix());
        layout(large, 1080, 1920);

        // The layer is laid out at the ratio's result size, whatever the screen size is.
        assertEquals(ratio.getRealWidth(), grand.getWidth());
        assertEquals(ratio.getRealHeight(), grand.getHeight());
        // The widest 3:4 box that fits 1080 x 1920 is 1080 x 1440. Centred, it leaves (1920 -
        // 1440) / 2 = 240 above and below, so it covers 240 to 1680.
        assertEquals(new RectF(0, 240, 1080, 1680), shownRect(grand));
    }

    /**
     * The multi-photo editor's page: the background colour view and the photo's layer both fill
     * the page's square on screen and in the saved bitmap; the photo keeps its place in it.
     */
    @Test
    public void pageBackgroundColourAndPhotoFillTheSquareOnScreenAndInTheSave() {
        View page = activity.getLayoutInflater().inflate(R.layout.fragment_one_edit, null);
        activity.setContentView(page);
        com.qualarel.nocroppics.views.LargeWatermarkLayout large =
                page.findViewById(R.id.watermark_grand_grand);
        // Both the layout and fibv are forced to the same 540 square.
        large.getLayoutParams().width = large.getLayoutParams().height = 540;
        page.findViewById(R.id.fibv).getLayoutParams().width = 540;
        page.findViewById(R.id.fibv).getLayoutParams().height = 540;
        large.setLayoutRatio(new com.qualarel.nocroppics.bean.LayoutRatio(activity, 1, 1));
        Bitmap photo = Bitmap.createBitmap(1080, 540, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Matrix fit = new Matrix();
        // In the 1080 square result, the 1080 x 540 photo shifted down 270 fills rows 270 to 810.
        // The rows above and below show the blue background.
        fit.setTranslate(0, 270);
        addPhoto((TouchParentLayout) large.findViewById(R.id.watermark_grand), photo, 1080, 1080, fit);
        ((ImageView) page.findViewById(R.id.iv_bg)).setBackgroundColor(Color.BLUE);
        layout(page, 1080, 1920);

        RectF square = new RectF(0, 0, 540, 540);
        assertEquals(square, shownRect(page.findViewById(R.id.iv_bg)));
        assertEquals(square, shownRect(page.findViewById(R.id.watermark_grand)));
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(screen));
        // (1056 - 540) / 2 = 258 gives x0 = 270, and (1896 - 540) / 2 = 678 gives y0 = 690.
        int x0 = 12 + (1056 - 540) / 2, y0 = 12 + (1896 - 540) / 2; // the square, centred in the margins
        assertEquals(Color.BLUE, screen.getPixel(x0 + 5, y0 + 5));
        assertEquals(Color.BLUE, screen.getPixel(x0 + 534, y0 + 534));
        // The square's centre maps to result point (540, 540), inside the red band. The corners
        // fall outside it and show blue.
        assertEquals(Color.RED, screen.getPixel(x0 + 270, y0 + 270));

        Bitmap saved = large.generateBitmap(false, (FullImageBackgroundView) page.findViewById(R.id.fibv), true);
        // The bitmap is made at the 1080 result size, even though the page shows it at 540.
        assertEquals(1080, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(10, 10));
        assertEquals(Color.BLUE, saved.getPixel(1070, 1070));
        assertEquals(Color.RED, saved.getPixel(540, 540));
        // Row 260 lies just above the red band that starts at 270, so it shows blue.
        assertEquals(Color.BLUE, saved.getPixel(540, 260));
    }
}

package com.qualarel.zphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.widget.ColorPadView;

import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers for the single-photo editor: open it as the picker does, wait, read what it saved. */
final class EditorFixture {
    private EditorFixture() {
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The intent the picker sends for one photo. */
    static Intent pickerIntent(File photo) {
        return new Intent().setClassName("com.qualarel.nocroppics", CustomActivity.class.getName())
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).putExtra("SOURCE", true);
    }

    static ActivityController<CustomActivity> open(Intent intent) throws InterruptedException {
        ActivityController<CustomActivity> c = Robolectric.buildActivity(CustomActivity.class, intent).setup();
        final CustomActivity a = c.get();
        idleUntil(() -> a.isFinishing() || a.getFragmentManager().findFragmentById(R.id.bottom_menu) != null);
        return c;
    }

    /** A 400x200 photo: left half red over green, right half blue. */
    static File photo(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        new android.graphics.Canvas(b).drawColor(Color.RED);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 200, 100, p);
        p.setColor(Color.GREEN);
        c.drawRect(0, 100, 200, 200, p);
        p.setColor(Color.BLUE);
        c.drawRect(200, 0, 400, 200, p);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** Taps the tool strip (0 edit, 1 filter, 2 background, 3 sticker, 4 adjust, 5 text). */
    static void tool(Activity a, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.watermark_category_list);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of the list shown in the panel. */
    static void panel(Activity a, int position) {
        View v = a.findViewById(R.id.bottom_menu);
        AdapterView<?> list = find(v);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AdapterView<?> find(View v) {
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> r = find(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Drags the seek bar to the fraction of its length, as a finger does. */
    static void drag(SeekBar bar, double fraction) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        float x = (float) (bar.getPaddingLeft() + fraction * (400 - bar.getPaddingLeft() - bar.getPaddingRight()));
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the point (fx, fy) of the view (fractions of its size) is in the window. */
    static float[] inWindow(View v, double fx, double fy) {
        float[] p = {(float) (v.getWidth() * fx), (float) (v.getHeight() * fy)};
        View view = v;
        while (view.getParent() instanceof View) {
            if (!view.getMatrix().isIdentity()) {
                view.getMatrix().mapPoints(p);
            }
            View parent = (View) view.getParent();
            p[0] += view.getLeft() - parent.getScrollX();
            p[1] += view.getTop() - parent.getScrollY();
            view = parent;
        }
        return p;
    }

    /** One finger from one window point to another. */
    static void swipe(Activity a, float[] from, float[] to) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the colour pad at a point (fractions of its size) and returns the colour it shows there. */
    static int touchPad(ColorPadView pad, double fx, double fy) {
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pad.layout(0, 0, 300, pad.getMeasuredHeight());
        Bitmap shown = Bitmap.createBitmap(300, pad.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        float x = (float) (300 * fx);
        float y = (float) (pad.getMeasuredHeight() * fy);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shown.getPixel((int) x, (int) y) & 0xFFFFFF;
    }

    static File[] saved(Activity a) {
        File dir = new File(ApplicationPreference.getSavePath(a));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    /** Saves through the menu and returns the newest saved picture. */
    static Bitmap save(Activity a) throws InterruptedException {
        idleUntil(() -> !busy()); // as a user, wait for the spinner to go
        final int before = saved(a).length;
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(a).clickMenuItem(R.id.action_save);
        idleUntil(() -> saved(a).length > before && ShadowToast.shownToastCount() > toasts);
        File newest = null;
        for (File f : saved(a)) {
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        Bitmap b = BitmapFactory.decodeFile(newest.getPath());
        return b;
    }

    /** A waiting spinner is up. */
    static boolean busy() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Saves, then goes back from the share page to the editor and opens the tool again. */
    static Bitmap saveAndReturn(Activity a, int toolPosition) throws InterruptedException {
        Bitmap b = save(a);
        a.onBackPressed();
        tool(a, toolPosition);
        return b;
    }

    /** The colour at a point given as fractions of the picture's size, as 0xRRGGBB. */
    static int at(Bitmap b, double fx, double fy) {
        return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy)) & 0xFFFFFF;
    }

    static boolean near(int rgb, int expected) {
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs(((rgb >> s) & 0xFF) - ((expected >> s) & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }
}

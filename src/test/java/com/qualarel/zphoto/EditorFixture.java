package com.qualarel.zphoto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.SeekBar;

import com.qualarel.album.MediaStoreFixture;
import com.qualarel.nocroppics.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.widget.ColorPadView;

import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: open the editor as the picker does, touch its views as a finger does, read what it saved. */
public final class EditorFixture {
    private EditorFixture() {
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first view of the type in the tree, or null. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The intent the picker sends for one photo. */
    static Intent pickerIntent(File photo) {
        return new Intent().setClassName("com.qualarel.nocroppics", CustomActivity.class.getName())
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).putExtra("SOURCE", true);
    }

    /** Starts the editor and waits until the photo is loaded (its edit panel opens) or it closes. */
    static CustomActivity open(Intent intent) throws InterruptedException {
        CustomActivity a = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        idleUntil(() -> a.isFinishing() || a.getFragmentManager().findFragmentById(R.id.bottom_menu) != null);
        return a;
    }

    /** The editor on the test photo. */
    static CustomActivity editor() throws Exception {
        return open(pickerIntent(photo("p.png")));
    }

    /** A 400x200 photo: left half red over green, right half blue. */
    static File photo(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, 200, 100, p);
        p.setColor(Color.GREEN);
        new Canvas(b).drawRect(0, 100, 200, 200, p);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** A downloaded set (type 1 stickers, 2 backgrounds) on the device: a preview and one 100x100 picture of the colour. */
    static File setOnDevice(int id, int type, int colour) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".sticker_app/store/" + id);
        MediaStoreFixture.writePhoto(dir + "/preview.jpg", 20, 20, Color.GRAY);
        File item = MediaStoreFixture.writePhoto(dir + "/item.jpg", 100, 100, colour);
        StickerCate set = new StickerCate();
        set.setId(id);
        set.setType(type);
        set.setName("set" + id);
        DatabaseHelper db = DatabaseHelper.getStickerDatabase(RuntimeEnvironment.getApplication());
        db.insertStickerCate(Collections.singletonList(set));
        db.setStickerDownloaded(id, dir.getPath(), 1);
        return item;
    }

    /** Answers the screen the editor has just started for a result, as that screen answers. */
    static void answer(Activity a, Intent data) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tool strip (0 edit, 1 filter, 2 background, 3 sticker, 4 adjust, 5 text). */
    static void tool(Activity a, int position) {
        ((AdapterView<?>) a.findViewById(R.id.watermark_category_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list in the open panel. */
    static void panel(Activity a, int position) {
        AdapterView<?> list = find(a.findViewById(R.id.bottom_menu), AdapterView.class);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out w pixels wide and h high (0: its own height). */
    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, h == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, v.getMeasuredHeight());
    }

    static void touch(View v, float[] from, float[] to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the seek bar to the fraction of its length. */
    static void drag(SeekBar bar, double fraction) {
        layout(bar, 400, 0);
        float[] p = {(float) (bar.getPaddingLeft() + fraction * (400 - bar.getPaddingLeft() - bar.getPaddingRight())),
                bar.getHeight() / 2f};
        touch(bar, p, p);
    }

    /** One finger over the window, from one point to another. */
    static void swipe(Activity a, float[] from, float[] to) {
        touch(a.getWindow().getDecorView(), from, to);
    }

    /** Where the point (fx, fy) of the view (fractions of its size) is in the window. */
    static float[] inWindow(View v, double fx, double fy) {
        float[] p = {(float) (v.getWidth() * fx), (float) (v.getHeight() * fy)};
        for (View view = v; view.getParent() instanceof View; view = (View) view.getParent()) {
            view.getMatrix().mapPoints(p);
            p[0] += view.getLeft() - ((View) view.getParent()).getScrollX();
            p[1] += view.getTop() - ((View) view.getParent()).getScrollY();
        }
        return p;
    }

    /** Touches the colour pad at (fx, fy) of its size and returns the colour it shows there. */
    static int touchPad(ColorPadView pad, double fx, double fy) {
        layout(pad, 300, 0);
        Bitmap shown = Bitmap.createBitmap(300, pad.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        float[] p = {(float) (300 * fx), (float) (pad.getMeasuredHeight() * fy)};
        touch(pad, p, p);
        return shown.getPixel((int) p[0], (int) p[1]) & 0xFFFFFF;
    }

    static File[] saved(Activity a) {
        File[] files = new File(ApplicationPreference.getSavePath(a)).listFiles((d, n) -> n.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    static File newest(Activity a) {
        File newest = null;
        for (File f : saved(a)) {
            newest = newest == null || f.getName().compareTo(newest.getName()) > 0 ? f : newest;
        }
        return newest;
    }

    /** A waiting spinner is up. */
    static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Saves through the menu (once the spinner is gone, as a user would) and returns the picture. */
    static Bitmap save(Activity a) throws InterruptedException {
        idleUntil(() -> !busy());
        int before = saved(a).length;
        int toasts = ShadowToast.shownToastCount();
        shadowOf(a).clickMenuItem(R.id.action_save);
        idleUntil(() -> saved(a).length > before && ShadowToast.shownToastCount() > toasts);
        return BitmapFactory.decodeFile(newest(a).getPath());
    }

    /** Saves, goes back from the share page to the editor and opens the tool again. */
    static Bitmap saveAndReturn(Activity a, int toolPosition) throws InterruptedException {
        Bitmap b = save(a);
        a.onBackPressed();
        tool(a, toolPosition);
        return b;
    }

    /** The colour at (fx, fy) of the picture's size, as 0xRRGGBB. */
    static int at(Bitmap b, double fx, double fy) {
        return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy)) & 0xFFFFFF;
    }

    /** The picture has about that colour at (fx, fy) of its size. */
    static void is(Bitmap b, double fx, double fy, int colour) {
        assertTrue(Integer.toHexString(at(b, fx, fy)) + " at " + fx + "," + fy, near(at(b, fx, fy), colour));
    }

    static void isNot(Bitmap b, double fx, double fy, int colour) {
        assertFalse(Integer.toHexString(at(b, fx, fy)) + " at " + fx + "," + fy, near(at(b, fx, fy), colour));
    }

    public static boolean near(int rgb, int expected) {
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs(((rgb >> s) & 0xFF) - ((expected >> s) & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }
}

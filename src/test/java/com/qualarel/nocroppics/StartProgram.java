/*
 * Boots the app under Robolectric and reports what its launcher screen shows, without asserting
 * anything. It marks external storage as mounted and drives MainActivity to resumed. It then
 * prints the application class and walks the window's view tree with print to list the visible
 * controls, doing the same for a dialog if one is showing. Finally it lays the home window out at
 * a fixed 1080 by 1920, draws it onto a white bitmap and saves that as a PNG under target in the
 * working directory.
 */
package com.qualarel.nocroppics;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarel.nocroppics.activitys.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the program under Robolectric, as README says: the application from the manifest, then
 * the launcher MainActivity to resumed. Prints the home screen's visible controls and writes
 * target/start-screen.png. Not a test (its name keeps it out of the test run):
 * mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so storage checks made while it is created and resumed
        // find storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs the activity through create, start and resume to a visible window, so the
        // tree printed below is the resumed screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("resumed: " + home.getClass().getName());
        View root = home.getWindow().getDecorView();
        System.out.println("home screen controls:");
        print(root, "  ");
        // Only the most recently created dialog is examined, so if setup opened several, only the
        // last one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // The test window is measured and laid out explicitly with EXACTLY specs before drawing;
        // without this pass the views can have zero size and draw nothing.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // The white fill makes transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The target folder must already exist under user.dir, or the FileOutputStream constructor
        // throws.
        File out = new File(System.getProperty("user.dir"), "target/start-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // The quality argument has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out);
    }

    /**
     * Depth-first walk that prints a view when it has an id and is either clickable or a TextView,
     * then visits its children. An invisible or gone view is skipped together with its whole
     * subtree. The indent is passed on unchanged, so the listing is flat rather than nested.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID && (v.isClickable() || v instanceof TextView)) {
            String name;
            try {
                // An id with no resource entry makes the lookup throw, and the raw number is
                // printed instead.
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name = String.valueOf(v.getId());
            }
            // Button and EditText extend TextView, so their text is printed as well.
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + name + " (" + v.getClass().getSimpleName() + ")" + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }
}

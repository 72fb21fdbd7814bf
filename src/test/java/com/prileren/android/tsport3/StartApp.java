/*
 * Starts the app under Robolectric as a phone would and lets the main looper run for a simulated
 * second. It then reports the front window: the activity's texts, the texts of any showing dialog,
 * and a PNG drawn with native graphics.
 */
package com.prileren.android.tsport3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prileren.android.standin.StandInWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: the default test run leaves it out. It does the phone's
 * part: the application starts from the manifest, the stand-in watch is switched on, and the
 * launcher activity starts as the launcher intent starts it. It prints what the screen shows and
 * writes the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Permissions, Bluetooth and location are set up, and the application's database start has
        // finished before any activity is built.
        AppHost.started();
        StandInWatch watch = new StandInWatch("S11", "C0:11:22:33:44:55", "lovewin-s33p", 1 << 14, "107", 80);
        // The package manager reads the launcher activity from the manifest, so the command
        // follows whichever activity the manifest marks.
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The launcher's posted work runs during this simulated second, before the watch starts
        // advertising.
        AppHost.idle(1000);
        watch.advertise();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its decor view, not the activity's, is what the
        // user sees.
        View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("In front: " + activity.getClass().getName() + (front != activity.getWindow().getDecorView() ? " (with a dialog)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // The dialog's window is not under the activity's decor view, so its texts need a walk of
        // their own.
        if (front != activity.getWindow().getDecorView()) printTexts(front);

        // createBitmap rejects zero sizes, so a window that is not laid out still gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, front.getWidth()), Math.max(1, front.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes underneath, so areas the views leave transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        front.draw(canvas);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        shadowOf(activity).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree; texts print depth
        // first, in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

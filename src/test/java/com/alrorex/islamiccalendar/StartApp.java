/*
 * One test method does everything in sequence. It takes the launcher class by reflection from the
 * package manager's launch intent and starts it fully with Robolectric. It then pumps the main
 * looper, draws the decor view into an ARGB_8888 bitmap and reads TextViews by id through the text
 * helper. Nothing is asserted: the results are the PNG file and the console lines.
 */
package com.alrorex.islamiccalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Launches the manifest's launcher activity, lets the
 * main looper settle, saves target/screenshots/start.png and prints the month title and the day's
 * prayer times. -Dcalendar.api.host=127.0.0.1:PORT points the app at the stand-in server.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so no activity class is named here; with no
        // launcher entry this is null and the next line throws a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible in order, so the layout
        // exists and has been measured before anything is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds of a real 100 ms sleep followed by idling the main looper give background
        // threads about two seconds to post their results. Robolectric's paused looper would
        // otherwise leave those posts queued and the views unfilled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1, because createBitmap rejects a width or height of 0
        // from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // mkdirs creates the screenshots folder when it is absent; without it the FileOutputStream
        // would fail.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Month: " + text(activity, R.id.monthTitle1) + " (" + text(activity, R.id.monthTitle2) + ")");
        // The two arrays are parallel: index i pairs a time view with its caption view, eight
        // prayer slots in the same order.
        int[] times = {R.id.fajr, R.id.sunrize, R.id.dhuhr, R.id.asr, R.id.sunset, R.id.magrib, R.id.isha, R.id.midnight};
        int[] captions = {R.id.fajr0, R.id.sunrize0, R.id.dhuhr0, R.id.asr0, R.id.sunset0, R.id.magrib0, R.id.isha0, R.id.midnight0};
        for (int i = 0; i < times.length; i++) {
            System.out.println(text(activity, captions[i]) + " " + text(activity, times[i]));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Returns the text of the TextView with this id; a missing id gives null and a
     * NullPointerException, and a view of another type gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

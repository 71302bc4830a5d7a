/*
 * Drives three of the app's smaller screens through Robolectric. It checks the tasbeeh counter's
 * floor, cap and saved count, and the qibla compass's response to simulated accelerometer and
 * magnetometer readings, to a face-down pose and to pause and resume. It also checks the calendar
 * screen's share, rate, review and website buttons. Helpers read the counter's digits, click a
 * view repeatedly, feed sensor readings and compute the expected great-circle bearing. The qibla
 * tests reset the shared animation counter and register both sensors before the activity is built,
 * so the sensors exist when it starts.
 */
package com.alrorex.islamiccalendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.qibla.QiblaActivity;
import com.alrorex.tasbeeh.TasbeehActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.calendar.core.AppHelper;
import app.qibla.SharedState;
import app.storage.KeyValueStore;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolsTest extends AppTestBase {
    /**
     * Joins the text of every child of the digits row, each cast to TextView, so a count of 99998
     * reads back as "99998".
     */
    private static String shown(TasbeehActivity activity) {
        LinearLayout digits = activity.findViewById(R.id.llDigits);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) text.append(((TextView) digits.getChildAt(i)).getText());
        return text.toString();
    }

    /**
     * Clicks the same view the given number of times; a count of 0 clicks nothing.
     */
    private static void click(android.app.Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    @Test
    public void tasbeehCountsBetweenFloorAndCapAndKeepsItsCount() {
        ActivityController<TasbeehActivity> first = Robolectric.buildActivity(TasbeehActivity.class).setup();
        TasbeehActivity counter = first.get();
        assertEquals("0", shown(counter));
        // Decreasing at 0 must stay at 0: the counter has a floor.
        click(counter, R.id.btnDecrease, 1);
        assertEquals("0", shown(counter));
        // Twelve increases and one decrease give 11.
        click(counter, R.id.btnIncrease, 12);
        click(counter, R.id.btnDecrease, 1);
        assertEquals("11", shown(counter));
        click(counter, R.id.btnClear, 1);
        assertEquals("0", shown(counter));
        click(counter, R.id.btnIncrease, 3);
        SharedPreferences prefs = counter.prefs;
        // Pausing, stopping and destroying the activity is expected to store the count 3 under
        // TASBEEH_COUNTER; the default of -1 would show nothing was written.
        first.pause().stop().destroy();
        assertEquals(3, prefs.getInt("TASBEEH_COUNTER", -1));

        // commit writes synchronously, so the next activity starts from 99998. Its two increases
        // then stop at 99999 and never reach 100000.
        prefs.edit().putInt("TASBEEH_COUNTER", 99998).commit();
        TasbeehActivity again = Robolectric.buildActivity(TasbeehActivity.class).setup().get();
        assertEquals("99998", shown(again));
        click(again, R.id.btnIncrease, 2);
        assertEquals("99999", shown(again));
    }

    /**
     * Sends the same accelerometer and magnetic reading 26 times in alternation, so the listener
     * ends on a steady pose built from both sensors.
     */
    private static void tilt(SensorManager sensors, float[] gravity, float[] magnetic) {
        ShadowSensorManager shadow = shadowOf(sensors);
        for (int i = 0; i < 26; i++) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic).build());
        }
    }

    /** Initial great-circle bearing from a place to the Kaaba, degrees clockwise from north in [0, 360). */
    private static double greatCircleBearing(double latitude, double longitude) {
        // The Kaaba is taken at 21.4225 N, 39.8262 E; dLon is its longitude minus the place's.
        double lat = Math.toRadians(latitude), kaabaLat = Math.toRadians(21.4225), dLon = Math.toRadians(39.8262 - longitude);
        // This is the initial-bearing formula atan2(sin Δλ·cos φ2, cos φ1·sin φ2 − sin φ1·cos
        // φ2·cos Δλ), which gives degrees in the range −180 to 180.
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(kaabaLat),
                Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat) * Math.cos(dLon)));
        // Adding 360 and taking the remainder turns −40 into 320 and leaves 100 at 100; from
        // London (51.51, −0.13) this gives about 119.
        return (bearing + 360) % 360;
    }

    @Test
    public void qiblaDialAndArrowTurnWithTheSensorsAndFaceDownShowsTheNotice() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // animationCount is static and shared, so it is zeroed to keep counts from earlier tests
        // out.
        SharedState.animationCount.set(0);
        KeyValueStore.instance.load(RuntimeEnvironment.getApplication());
        // London's settings are saved and loaded before the activity starts, so it has a position
        // to compute the qibla from.
        AppHelper.instance.updateCache(0, "prayer_time_settings", "0,3,United Kingdom,London,51.51,-0.13,1,-1,0,1");
        AppHelper.instance.loadSettings(RuntimeEnvironment.getApplication());
        ActivityController<QiblaActivity> controller = Robolectric.buildActivity(QiblaActivity.class).setup();
        QiblaActivity qibla = controller.get();
        try {
            settle();
            // qiblaDirection may be negative, so it is folded into 0 to 360 the same way before
            // the comparison, which allows one degree.
            assertEquals(greatCircleBearing(51.51, -0.13), (qibla.sensorListener.qiblaDirection + 360) % 360, 1);
            // held upright in landscape: pitch 0, roll -90
            tilt(sensors, new float[]{-9.81f, 0, 0}, new float[]{0, 22, -40});
            // The compass animation appears only after queued work runs, so settling is repeated
            // up to ten times until it does.
            for (int i = 0; i < 10 && qibla.compassImage.getAnimation() == null; i++) settle();
            assertTrue(qibla.compassImage.getAnimation() instanceof RotateAnimation);
            assertTrue(qibla.arrowImage.getAnimation() instanceof RotateAnimation);
            // compassDegree moving away from 0 shows that the heading was taken from the readings.
            assertNotEquals(0.0, qibla.compassDegree, 0.5);
            assertEquals(View.VISIBLE, qibla.findViewById(R.id.qiblaLayout).getVisibility());
            assertEquals(View.INVISIBLE, qibla.findViewById(R.id.noLocationLayout).getVisibility());
            // lying face up reads as pitch -90: not a usable pose
            tilt(sensors, new float[]{0, 0, 9.81f}, new float[]{0, 22, -40});
            settle();
            assertEquals(View.VISIBLE, qibla.findViewById(R.id.noLocationLayout).getVisibility());
            assertEquals(View.INVISIBLE, qibla.findViewById(R.id.qiblaLayout).getVisibility());
            // The notice shows the face-down text, not a missing-location one.
            assertEquals(qibla.getString(R.string.screen_down_text), ((TextView) qibla.findViewById(R.id.noLocationText)).getText().toString());
            // a location saved later is the one the arrow points from when the screen comes back
            controller.pause();
            // Jakarta's offset of 25200000 ms is +7 hours (7 × 3,600,000).
            AppHelper.instance.updateCache(0, "prayer_time_settings", "25200000,3,Indonesia,Jakarta,-6.2,106.85,1,-1,0,1");
            // Settings change while the activity is paused, so the new position is the one picked
            // up on resume.
            AppHelper.instance.loadSettings(qibla);
            controller.resume();
            settle();
            assertEquals(greatCircleBearing(-6.2, 106.85), (qibla.sensorListener.qiblaDirection + 360) % 360, 1);
        } finally {
            // Pausing in finally runs even when an assertion fails.
            controller.pause();
        }
    }

    @Test
    public void qiblaTimerStopsWhilePausedAndTheCompassTurnsAgainAfterResume() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        SharedState.animationCount.set(0);
        ActivityController<QiblaActivity> controller = Robolectric.buildActivity(QiblaActivity.class).setup();
        QiblaActivity qibla = controller.get();
        try {
            settle();
            tilt(sensors, new float[]{-9.81f, 0, 0}, new float[]{0, 22, -40});
            // Idling runs the turn queued by the first pose; the real 400 ms sleep gives the
            // activity's timer time to run before the next reading.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(400);
            // the queued turn runs, and a new north arrives, after the screen has gone
            tilt(sensors, new float[]{-9.81f, 0, 0}, new float[]{0, 40, -22});
            controller.pause();
            // Five seconds of looper time after pause run anything still queued, and the compass
            // value reached then is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            double paused = qibla.compassDegree;
            // 600 ms of real time pass while paused; an animation count of 0 afterwards shows that
            // no turn started during that time.
            Thread.sleep(600);
            assertEquals(0, SharedState.getAnimationCount());
            controller.resume();
            // After resume, settling repeats up to ten times until the compass has moved at least
            // half a degree from the paused value, as the second north reading should turn it.
            for (int i = 0; i < 10 && Math.abs(qibla.compassDegree - paused) < 0.5; i++) settle();
            assertNotEquals(paused, qibla.compassDegree, 0.5);
        } finally {
            controller.pause();
        }
    }

    @Test
    public void shareRateReviewAndWebsiteStartTheirIntents() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
        AppHelper.instance.dst = false;
        activity.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity removes the oldest started intent each time, so the clicks are
        // checked in order and a later null means nothing new was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String storePage = "https://play.google.com/store/apps/details?id=com.alrorex.islamiccalendar";
        assertEquals(storePage, share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.btnFacebook).performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + storePage, shadowOf(activity).getNextStartedActivity().getDataString());
        // The rating button and the review icon are expected to open the same store review link.
        for (int id : new int[]{R.id.btnRating, R.id.iconReview}) {
            activity.findViewById(id).performClick();
            Intent review = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, review.getAction());
            assertEquals("market://details?id=com.alrorex.islamiccalendar&reviewId=0", review.getDataString());
        }
        activity.findViewById(R.id.iconMuthoSoft).performClick();
        assertEquals("http://www.appmaker.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // Every network is marked disconnected, so the same website click must show the toast and
        // start nothing.
        for (NetworkInfo network : ((ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(R.id.iconMuthoSoft).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Connect to internet first", ShadowToast.getTextOfLatestToast());
    }
}

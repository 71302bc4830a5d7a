package com.alrorex.qibla;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.islamiccalendar.R;

import app.calendar.core.AppHelper;
import app.qibla.CloseClickListener;
import app.qibla.CompassManager;
import app.qibla.QiblaMessageHandler;
import app.qibla.QiblaTimerTask;
import app.qibla.SharedState;

import java.util.Timer;

/**
 * Shows a compass whose arrow is animated toward the computed direction. A timer task and the
 * animation listener drive the updates, and animationCount in SharedState tracks the animations
 * still running.
 */
public class QiblaActivity extends Activity implements Animation.AnimationListener {
    //if the screen is turned up or not.
    public boolean screenUp = true;
    public Location location = null;
    public double azimuth = 0;
    public double arrowDegree = 0;
    public double compassDegree = 0;
    // listener for the compass sensors and the location
    public final CompassManager sensorListener = new CompassManager(this);
    public boolean rotating = false;

    public Timer timer = null;

    public final Handler handler = new Handler(new QiblaMessageHandler(this));
    public ImageView arrowImage;
    public ImageView compassImage;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);
        updateLocationInfo();
        registerSensors();
        // The location is set after the sensors are registered. updateViews then runs before
        // arrowImage and compassImage are assigned, so it looks the views up by id instead of
        // using those fields.
        setFixedLocation();
        arrowImage = (ImageView) findViewById(R.id.arrowImage);
        compassImage = (ImageView) findViewById(R.id.compassImage);
    }

    public final void updateLocationInfo() {
        try {
            TextView location = (TextView) findViewById(R.id.locationInfo);
            // Location text is shown only when both texts are present: the city
            // first and the country second, for example "London, United Kingdom".
            if (!AppHelper.instance.country.isEmpty() && !AppHelper.instance.city.isEmpty()){
                String info = AppHelper.instance.city + ", " + AppHelper.instance.country;
                location.setText(info);
                findViewById(R.id.locationInfo).setEnabled(false); //disable to set
                findViewById(R.id.locationInfo).setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return button is bound again on every call, so calls from onCreate and onResume
        // replace the listener rather than adding to it.
        findViewById(R.id.btnReturn).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * show the screen that the tablet must be screen up.
     */
    public void showNoLocation(){
        screenUp = false;
        String text = getString(R.string.screen_down_text);
        TextView loc2 = (TextView)findViewById(R.id.location_text_line2);
        loc2.setText("");
        loc2.setVisibility(View.INVISIBLE);
        findViewById(R.id.arrowImage).setVisibility(View.INVISIBLE);
        findViewById(R.id.compassImage).setVisibility(View.INVISIBLE);
        findViewById(R.id.qiblaLayout).setVisibility(View.INVISIBLE);
        TextView nolbs = (TextView) findViewById(R.id.noLocationText);
        nolbs.setText(text);
        findViewById(R.id.noLocationLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.textLayout).setVisibility(View.INVISIBLE);
    }

    /**
     * Only one timer runs at a time. The old one is cancelled before a new one is made, so ticks
     * every 200 ms never come from two timers at once. The first tick runs immediately.
     */
    public final void restartTimer(){
        if(timer == null){
            timer = new Timer();
            timer.schedule(new QiblaTimerTask(this), 0, 200L);
        } else {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new QiblaTimerTask(this), 0, 200L);
        }
    }

    /**
     * handle the on window focus changed event. hide the system ui when the window gets the focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            AppHelper.instance.hideSystemUi(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.instance.hideSystemUi(this);
        registerSensors();
        updateLocationInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The count is cleared so that animations cut short by the pause don't keep the counter
        // above zero after resume. onAnimationEnd guards against it going negative.
        SharedState.animationCount.set(0);//reset count to 0
        // The timer stops with the sensors; registerSensors starts a new one on resume.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        SharedState.sensorLock.readLock();
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // These are the same two sensors registered in registerSensors. Each is unregistered
        // individually.
        sm.unregisterListener(sensorListener, acc);
        sm.unregisterListener(sensorListener, magnetic);
    }

    public final void registerSensors() {
        try {
            // The location is set before the sensors start, so the first sensor events already
            // have a location to compute against.
            setFixedLocation();
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

            Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            // SENSOR_DELAY_GAME gives frequent updates for smooth rotation. If a sensor is
            // missing, the surrounding catch swallows the error and the timer is not restarted.
            sm.registerListener(sensorListener, acc, SensorManager.SENSOR_DELAY_GAME);
            sm.registerListener(sensorListener, magnetic, SensorManager.SENSOR_DELAY_GAME);
            restartTimer();
        } catch (Exception e) {
            //ignore
        }
    }

    public final void updateViews(){
        ImageView arrow = (ImageView) findViewById(R.id.arrowImage);
        ImageView compass = (ImageView) findViewById(R.id.compassImage);
        FrameLayout qibla = (FrameLayout) findViewById(R.id.qiblaLayout);
        LinearLayout nolocation = (LinearLayout) findViewById(R.id.noLocationLayout);
        // If the screen is up but there is no location yet, neither branch runs and the current
        // visibility is kept.
        if(screenUp == true && location != null){
            findViewById(R.id.textLayout).setVisibility(View.VISIBLE);
            nolocation.setVisibility(View.INVISIBLE);
            qibla.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            compass.setVisibility(View.VISIBLE);
        } else if(screenUp == false){
            showNoLocation();
        }
    }

    /**
     * rotate the compass
     * @param azimuth    the azimuth in degree
     * @param bearing   the bearing in degree
     * @param arrow     the compass
     * @return    the new bearing in degree
     */
    public final double rotateCompass(double azimuth, double bearing, ImageView arrow){
        // Here toRotate falls in (-360, 360) because Java's % keeps the sign of the dividend. It is
        // folded to the short way, and the duration comes from its absolute value: 2000 ms per
        // full turn, so 90° gives 500 ms.
        double newAzimuth = azimuth % 360;
        double toRotate = (bearing - newAzimuth) % 360;
        // Both sides are folded, so the animation below turns from bearing by the short way.
        if(toRotate > 180){
            toRotate -= 360;
        } else if(toRotate < -180){
            toRotate += 360;
        }
        long duration = Double.valueOf((Math.abs(toRotate) * 2000 / 360)).longValue();
        final FrameLayout layout = (FrameLayout) findViewById(R.id.qiblaLayout);
        float bearingFloat = Double.valueOf(newAzimuth % 360).floatValue();
        // These values are the layout's width and height. Halving them below gives a pivot at the
        // layout's center, in the arrow's coordinates.
        int centerx = Math.abs(layout.getRight()-layout.getLeft());
        int centery = Math.abs(layout.getBottom()-layout.getTop());
        RotateAnimation rotate = new RotateAnimation(Double.valueOf(bearing).floatValue(), Double.valueOf(bearing - toRotate).floatValue(), centerx/2.0F, centery/2.0F);
        rotate.setRepeatCount(0);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillEnabled(true);
        // Fill-after keeps the arrow at its final angle until the next animation, so it doesn't
        // snap back to zero.
        rotate.setFillAfter(true);
        rotate.setAnimationListener(QiblaActivity.this); //use self
        Log.d("namaz", "rotating image from degree:"+bearing + " degree to rotate: "+toRotate+" ImageView: "+arrow.getId());	//for debug
        arrow.startAnimation(rotate);
        // The return value is newAzimuth reduced to [0, 360) for non-negative input, the angle the
        // animation ends at up to whole turns. Callers can pass it back as the next start bearing.
        return bearingFloat;
    }

    public final void setFixedLocation() {
        String locationProvider = "";
        // Every call resets the location to the saved prayer-time location, whatever came before.
        Location location = new Location(locationProvider);

        location.setLatitude(AppHelper.instance.latitude);
        location.setLongitude(AppHelper.instance.longitude);

        sensorListener.onLocationChanged(location);
        this.location = location;
        updateViews();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(SharedState.getAnimationCount() <= 0){
            Log.d("namaz", "An animation ended but no animation was on run!!!!!!!!!");
        } else {
            SharedState.animationCount.decrementAndGet();
        }
        // The next tick schedule starts only once an animation finishes. This keeps sensor-driven
        // rotations from piling up on each other. While paused there is no timer to restart.
        if(timer != null){
            restartTimer();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {/*NA*/}

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

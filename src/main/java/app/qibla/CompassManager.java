/*
 * Turns accelerometer and magnetic-field readings into a device azimuth, and location fixes into a
 * qibla bearing, and sends both as messages to its own handler. That handler's
 * SensorMessageHandler stores them in northDirection and qiblaDirection and sets the ready flags
 * that QiblaTimerTask reads. Location fixes go through a LocationBearingTask, which posts to the
 * same handler.
 */
package app.qibla;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alrorex.qibla.QiblaActivity;

/**
 * Reads the orientation sensors and the location and posts north and qibla directions
 *
 */
public class CompassManager implements SensorEventListener, LocationListener {
	public final QiblaActivity activity;
	public double northDirection;
	public boolean northReady = false;
	public int updateCounter;

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] valuesCopyTo;
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				valuesCopyTo = this.gravity;
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				valuesCopyTo = this.geomagnetic;
				break;
			default:
				return;
		}
		// Only three values are copied into the array for that sensor, so each rotation matrix
		// combines the latest reading from both sensors.
		System.arraycopy(event.values, 0, valuesCopyTo, 0, 3);
		SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.gravity, this.geomagnetic);
		SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, this.rotationMatrix);
		SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Y, this.rotationMatrix);
		SensorManager.getOrientation(this.rotationMatrix, this.orientation);
		// Because of the post-increment the check passes when the counter was 51, so after each
		// reset the block runs on every 52nd sensor event.
		if (this.updateCounter++ > 50) {
			this.updateCounter = 0;
			// radians to degrees
			double azimuth = this.orientation[0] * 57.29578F;
			double pitch = this.orientation[1] * 57.29578F;
			double roll = this.orientation[2] * 57.29578F;
			// A pitch outside -45..45 or a roll outside -135..-45 degrees shows the no-location
			// view; otherwise the screen is marked face up.
			if ((pitch < -45.0d) | (pitch > 45.0d) | (roll > -45.0d) | (roll < -135.0d)) {
				this.activity.showNoLocation();
			} else {
				this.activity.screenUp = true;
				this.activity.updateViews();
			}
			Double azimuth2 = azimuth - 90.0d;
			// A north value is sent on the first reading, or when it moved more than 3 degrees
			// either way round the circle; going from 1 to 359 gives 358, so it is skipped.
			if (this.lastNorth == null || ((Math.abs(azimuth2 - this.lastNorth) % 360.0d) > 3.0d && (Math.abs(azimuth2 - this.lastNorth) % 360.0d) < 357.0d)) {
				Message message = this.handler.obtainMessage();
				message.what = 2;
				Bundle data = new Bundle();
				// The message carries the negated value: azimuth 120 gives 30 here, -30 in the
				// message, while lastNorth keeps 30.
				data.putDouble("northDirection", -azimuth2);
				message.setData(data);
				this.handler.sendMessage(message);
				this.lastNorth = azimuth2;
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		new LocationBearingTask(this.handler).execute(new Location[]{location});
	}

	@Override
	public void onProviderDisabled(String str) {
	}

	@Override
	public void onProviderEnabled(String str) {
	}

	@Override
	public void onStatusChanged(String str, int i, Bundle bundle) {
	}

	public final Handler handler;

	public final float[] gravity = new float[3];
	public final float[] geomagnetic = new float[3];

	public final float[] rotationMatrix = new float[16];
	public final float[] inclinationMatrix = new float[16];
	public final float[] orientation = new float[3];

	public Double lastNorth = null;

	public CompassManager(QiblaActivity activity) {
		this.activity = activity;
		this.handler = new Handler(new SensorMessageHandler(this, activity));
	}

	public double qiblaDirection;
	public boolean qiblaReady = false;
}

/*
 * Off the main thread, computes the initial great-circle bearing from a location to the
 * coordinates in QiblaConstants. On the main thread it then posts the bearing in degrees as
 * message 3 under the key deviceLocation, which SensorMessageHandler stores as the qibla
 * direction. The first element of the argument array must be a Location.
 */
package app.qibla;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Computes the qibla bearing for a location and posts it to the handler
 *
 */
public class LocationBearingTask extends AsyncTask {
	public final Handler handler;

	public LocationBearingTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Object doInBackground(Object[] location) {
		double latitude = ((Location) location[0]).getLatitude();
		double longitude = ((Location) location[0]).getLongitude();
		double bearing;
		double lat = Math.toRadians(latitude);
		double lon = Math.toRadians(longitude);
		double longitudeDelta = QiblaConstants.kaabaLongitude - lon;
		double sin_of_long = Math.sin(longitudeDelta);
		double cos_of_lat = Math.cos(lat);
		double tan_of_Ka = Math.tan(QiblaConstants.kaabaLatitude);
		double sin_lat = Math.sin(lat);
		double cos_of_long = Math.cos(longitudeDelta);
		// The tangent of the bearing is sin(Δλ) / (cos φ · tan φk − sin φ · cos Δλ); at latitude
		// 0, longitude 0 this is about 0.6405 / 0.3924 ≈ 1.632.
		double tan_angle = sin_of_long / ((cos_of_lat * tan_of_Ka) - (sin_lat * cos_of_long));
		bearing = Math.toDegrees(Math.atan(tan_angle));
		// atan only covers -90..90 degrees; turn to the opposite half where the quadrant requires it
		if (lat > QiblaConstants.kaabaLatitude && (lon > QiblaConstants.kaabaLongitude || lon < QiblaConstants.kaabaLongitude + Math.toRadians(-180.0d))) {
			if (Math.toDegrees(Math.atan(tan_angle)) > 0.0d && Math.toDegrees(Math.atan(tan_angle)) <= 90.0d) {
				bearing = Math.toDegrees(Math.atan(tan_angle)) + 180.0d;
			}
		} else if (lat > QiblaConstants.kaabaLatitude && (!(lon > QiblaConstants.kaabaLongitude) && !(lon < QiblaConstants.kaabaLongitude + Math.toRadians(-180.0d)))) {
			if (Math.toDegrees(Math.atan(tan_angle)) > -90.0d && Math.toDegrees(Math.atan(tan_angle)) < 0.0d) {
				bearing = Math.toDegrees(Math.atan(tan_angle)) + 180.0d;
			}
		} else if (lat < QiblaConstants.kaabaLatitude && (lon > QiblaConstants.kaabaLongitude || lon < QiblaConstants.kaabaLongitude + Math.toRadians(-180.0d))) {
			if (Math.toDegrees(Math.atan(tan_angle)) > 0.0d && Math.toDegrees(Math.atan(tan_angle)) < 90.0d) {
				bearing = Math.toDegrees(Math.atan(tan_angle)) + 180.0d;
			}
		} else if (lat < QiblaConstants.kaabaLatitude && !(lon > QiblaConstants.kaabaLongitude) && !(lon < QiblaConstants.kaabaLongitude + Math.toRadians(-180.0d)) && Math.toDegrees(Math.atan(tan_angle)) > -90.0d && Math.toDegrees(Math.atan(tan_angle)) <= 0.0d) {
			// The point at 0,0 falls here, but its atan of about 58.5 degrees is positive, so its
			// bearing stays 58.5.
			bearing = Math.toDegrees(Math.atan(tan_angle)) + 180.0d;
		}
		return bearing;
	}

	@Override
	public void onPostExecute(Object bearing) {
		Message message = this.handler.obtainMessage();
		message.what = 3;
		Bundle data = new Bundle();
		data.putDouble("deviceLocation", (Double) bearing);
		message.setData(data);
		this.handler.sendMessage(message);
	}
}

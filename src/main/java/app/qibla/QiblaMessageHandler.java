package app.qibla;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alrorex.qibla.QiblaActivity;

/**
 * Applies the queued compass and qibla deltas to the dial rotations
 *
 */
public final class QiblaMessageHandler implements Handler.Callback {
	public final QiblaActivity activity;
	public QiblaMessageHandler(QiblaActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean handleMessage(Message msg) {
		// Only what 1 messages, sent by QiblaTimerTask, are handled; all others are still reported
		// as consumed.
		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			boolean isQiblaValid = bundle.getBoolean("qibla");
			boolean isCompassValid = bundle.getBoolean("compass");
			double qiblaDelta = 0.0D;
			double compassDelta = 0.0D;
			if (isQiblaValid) {
				qiblaDelta = (Double) bundle.get("qiblaDelta");
			}
			if (isCompassValid) {
				compassDelta = (Double) bundle.get("compassDelta");
			}
			if (isCompassValid) {
				activity.compassDegree = activity.rotateCompass(compassDelta, activity.compassDegree, activity.compassImage);
				// With no new qibla value, the arrow follows the compass using the last stored
				// qibla delta in arrowDegree.
				if (!isQiblaValid && qiblaDelta != 0.0D) {
					activity.arrowDegree = qiblaDelta;
					double totalRotation = activity.arrowDegree + compassDelta;
					activity.azimuth = activity.rotateCompass(totalRotation, activity.azimuth, activity.arrowImage);
				} else if (!isQiblaValid && qiblaDelta == 0.0D) {
					double totalRotation = activity.arrowDegree + compassDelta;
					activity.azimuth = activity.rotateCompass(totalRotation, activity.azimuth, activity.arrowImage);
				}
			}
			if (isQiblaValid) {
				activity.arrowDegree = qiblaDelta;
				// A new qibla value rotates the arrow relative to the compass angle already stored
				// in compassDegree.
				activity.azimuth = activity.rotateCompass(activity.compassDegree + qiblaDelta, activity.azimuth, activity.arrowImage);
			}
			// Clearing rotating stops QiblaTimerTask from queuing further updates until a new
			// sensor message sets it again.
			activity.rotating = false;
		}
		return true;
	}
}

/*
 * On each timer run, while the activity's rotating flag is set and SharedState.animationCount is
 * at most zero, takes the north and qibla values that CompassManager has marked ready. It clears
 * their flags so that each value is taken once, then sends them to the activity's handler as
 * message 1.
 */
package app.qibla;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alrorex.qibla.QiblaActivity;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * Periodically hands pending compass and qibla updates to the activity's handler
 *
 */
public class QiblaTimerTask extends TimerTask {

	public final QiblaActivity activity;

	public QiblaTimerTask(QiblaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.rotating && SharedState.animationCount.get() <= 0) {
			CompassManager manager = this.activity.sensorListener;
			HashMap<String, Double> map = new HashMap<String, Double>();
			SharedState.sensorLock.readLock().lock();
			try {
				if (manager.northReady) {
					map.put("north", manager.northDirection);
				}
				if (manager.qiblaReady) {
					map.put("qibla", manager.qiblaDirection);
				}
				manager.northReady = false;
				manager.qiblaReady = false;
			} catch (Throwable th) {
				SharedState.sensorLock.readLock().unlock();
				throw th;
			}
			SharedState.sensorLock.readLock().unlock();
			Double north = (Double) map.get("north");
			Double qibla = (Double) map.get("qibla");
			Message message = this.activity.handler.obtainMessage();
			message.what = 1;
			Bundle data = new Bundle();
			// The message is sent even when neither value was ready, with both flags false.
			if (north == null) {
				data.putBoolean("compass", false);
			} else {
				// One count is added for each value sent, and while the count stays above zero
				// this task sends nothing.
				SharedState.animationCount.incrementAndGet();
				data.putBoolean("compass", true);
				data.putDouble("compassDelta", north);
			}
			if (qibla == null) {
				data.putBoolean("qibla", false);
			} else {
				SharedState.animationCount.incrementAndGet();
				data.putBoolean("qibla", true);
				data.putDouble("qiblaDelta", qibla);
			}
			message.setData(data);
			this.activity.handler.sendMessage(message);
			return;
		}
		// A negative count is only logged; the task does nothing else.
		if (SharedState.getAnimationCount() < 0) {
			Log.d("namaz", " Number of animations are negetive numOfAnimation: " + SharedState.getAnimationCount());
		}
	}
}

package app.qibla;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrorex.qibla.QiblaActivity;

/**
 * Stores new north and qibla directions in the compass manager under the shared lock
 *
 */
public final class SensorMessageHandler implements Handler.Callback {
	public final CompassManager manager;
	public final QiblaActivity activity;
	public SensorMessageHandler(CompassManager manager, QiblaActivity activity) {
		this.manager = manager;
		this.activity = activity;
	}
	@Override
    public final boolean handleMessage(Message msg) {
		// What 2 carries the north direction from CompassManager, and what 3 carries the qibla
		// bearing from LocationBearingTask.
		switch (msg.what) {
			case 2:
				double direction = (Double) msg.getData().get("northDirection");
				SharedState.sensorLock.writeLock().lock();
				try {
					manager.northDirection = direction;
					// The lock covers the value and its ready flag, so the timer, which clears the
					// flag under the lock, cannot clear it before it has read the new value.
					manager.northReady = true;
					SharedState.sensorLock.writeLock().unlock();
					break;
				} catch (Throwable th) {
					SharedState.sensorLock.writeLock().unlock();
					throw th;
				}
			case 3:
				double bearing = (Double) msg.getData().get("deviceLocation");
				SharedState.sensorLock.writeLock().lock();
				try {
					manager.qiblaDirection = bearing;
					manager.qiblaReady = true;
					SharedState.sensorLock.writeLock().unlock();
					break;
				} catch (Throwable th2) {
					SharedState.sensorLock.writeLock().unlock();
					throw th2;
				}
			default:
				Log.d("namaz qibla Manager", "Unhandled Message for QiblaCompassManager message.what=" + msg.what);
				return true;
		}
		// Only the handled cases reach this line, and it asks the timer to forward the update.
		activity.rotating = true;
		return true;
	}
}

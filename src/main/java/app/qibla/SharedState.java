package app.qibla;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A Readwrite lock i.e Locking Mechanism to stop Multiple Threads Access sensor or calculations at the same time,
 * and a counter of running animations
 */
public class SharedState {
	/**
	 * This is a fair lock, so waiting threads get it in arrival order.
	 */
	public static final ReentrantReadWriteLock sensorLock = new ReentrantReadWriteLock(true);
	/**
	 * QiblaTimerTask queues an update only while this counter is zero or below; it counts one for
	 * each delta it sends.
	 */
	public static final AtomicInteger animationCount = new AtomicInteger(0);

	public static int getAnimationCount() {
		return animationCount.get();
	}
}

package ua.cv.westward.networktools.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that runs its task while holding
 * a shared, reference-counted partial wake lock.
 */

public abstract class WakeLockService extends IntentService {

    /**
     * One lock is shared by all subclasses. Reference counting lets each start pair one acquire
     * with the release after its task.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;

	public WakeLockService(String name) {
		super(name);
	}
	
	/**
	 * Get or instantiate the shared partial wake lock.
	 */
	private static synchronized PowerManager.WakeLock getWakeLock(Context c) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ua.cv.westward.networktools.WakeLockService");
			wakeLock.setReferenceCounted(true);
		}
		
		return wakeLock;
	}
	
	/**
	 * The lock is acquired before startService so the device cannot sleep between the alarm and
	 * the service starting.
	 */
	public static void startWithWakeLock(Context c, Class service) {
		Intent intent = new Intent(c, service);
		PowerManager.WakeLock wakeLock = getWakeLock(c);
		wakeLock.acquire();
		c.startService(intent);
	}

	/**
	 * Subclasses implement the desired service code here instead
	 * of the normal IntentService.onHandleIntent(). The wake
	 * lock will be released after this method returns.
	 */
	protected abstract void runTask();
	
	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
		    runTask();
		} finally {
			// Released in finally so an exception thrown by runTask cannot leave the lock held.
			getWakeLock(this).release();
		}
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Covers starts that bypass startWithWakeLock, so the release after the task still has a
        // matching acquire.
        if (!getWakeLock(this).isHeld()) {
            getWakeLock(this).acquire();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

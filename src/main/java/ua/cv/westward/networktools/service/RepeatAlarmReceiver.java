/*
 * On each broadcast, starts MonitorService under the shared wake lock, but only when
 * ConnectivityManager reports that background data is allowed.
 */
package ua.cv.westward.networktools.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class RepeatAlarmReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getBackgroundDataSetting())
            WakeLockService.startWithWakeLock(context, MonitorService.class);
	}
}

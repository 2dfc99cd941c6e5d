package ua.cv.westward.networktools.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ua.cv.westward.networktools.util.RepeatAlarmScheduler;

/**
 * Reschedules the repeating monitor alarm on boot,
 * when a minimum check interval has been stored.
 */

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so the repeat is set again from the stored minimum
        // interval; a zero or missing interval means no host has a schedule.
        SharedPreferences prefs = context.getSharedPreferences("NetworkTools", Context.MODE_PRIVATE);

        long minInterval = prefs.getLong("MIN_INTERVAL", 0);
        if (minInterval > 0)
            RepeatAlarmScheduler.scheduleRepeat(context, minInterval);
	}
}

/*
 * Starts or stops a repeating broadcast to RepeatAlarmReceiver through AlarmManager. A positive
 * period schedules the first alarm 60000 ms after now on the elapsed-realtime clock, waking the
 * device. Its kind of repeat, inexact or exact, follows the INEXACT_REPEAT preference, which
 * defaults to inexact. A zero or negative period cancels the alarm instead.
 */
package ua.cv.westward.networktools.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import ua.cv.westward.networktools.service.RepeatAlarmReceiver;

public final class RepeatAlarmScheduler {

    /**
     * Schedule repeated alarms to be triggered with given interval, or cancel
     * them if the interval is not positive.
     * @param period in milliseconds
     */
    public static void scheduleRepeat(Context cx, long period) {
        AlarmManager manager = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);
        // Each call uses the same request code and intent, so the PendingIntent matches the one
        // registered earlier and a new schedule or a cancel replaces it.
        PendingIntent action = PendingIntent.getBroadcast(cx, 0,
                new Intent(cx, RepeatAlarmReceiver.class), 0);
        if (period > 0) {
            // Schedule first activation after a minute
            SharedPreferences preferences = cx.getSharedPreferences(
                    "NetworkTools", Context.MODE_PRIVATE);
            // When the key is absent the default true selects inexact repeating, which lets the
            // system batch alarms.
            boolean inexactRepeat = preferences.getBoolean(
                    "INEXACT_REPEAT", true);
            if (inexactRepeat) {
                manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 60000, period, action);
            } else {
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 60000, period, action);
            }
        } else {
            manager.cancel(action);
        }
    }
}

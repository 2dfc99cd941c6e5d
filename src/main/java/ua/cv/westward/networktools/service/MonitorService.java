/*
 * Checks each monitor host whose interval has come due and notifies the user about failures and
 * restores. runTask runs inside WakeLockService.onHandleIntent while the shared wake lock is held.
 * It reloads prefs and settings, reads the monitor hosts through an interval filter, runs each due
 * check, and writes the new state and an optional history row. It then prunes history and
 * broadcasts an update if any host was checked. notifyUser reads the prefs field, so it must only
 * be called after runTask has set it.
 */
package ua.cv.westward.networktools.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import ua.cv.westward.networktools.MonitorActivity;
import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostSortOrder;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.CheckResult;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.HostStatus;
import ua.cv.westward.networktools.types.ResultLevel;
import ua.cv.westward.networktools.types.Settings;
import ua.cv.westward.networktools.util.InputUtils;

public class MonitorService extends WakeLockService {

    private Settings settings;
    private SharedPreferences prefs;

    public MonitorService() {
        super("MonitorService");
    }

    private void notifyUser(boolean success, String title, String message) {
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int icon = success ? R.drawable.ic_stat_ok : R.drawable.ic_stat_warning;
        long when = System.currentTimeMillis();
        Context context = getApplicationContext();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MonitorActivity.class), 0);

        Notification notification = new Notification(icon, title, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.setLatestEventInfo(context, title, message, pendingIntent);

        if (prefs.getBoolean("NOTIFY_SOUND", true)) {
            // A success uses NOTIFY_RINGTONE2 and a failure uses NOTIFY_RINGTONE. The stored value
            // "Default" selects the system sound; any other value is parsed as a ringtone URI.
            String ringtone = success ?
                prefs.getString("NOTIFY_RINGTONE2", "Default") :
                prefs.getString("NOTIFY_RINGTONE", "Default");

            if (ringtone.equals("Default")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notification.sound = Uri.parse(ringtone);
            }
        }

        if (prefs.getBoolean("NOTIFY_VIBRATE", true))
            notification.defaults |= Notification.DEFAULT_VIBRATE;

        if (prefs.getBoolean("NOTIFY_LIGHT", false))
            notification.defaults |= Notification.DEFAULT_LIGHTS;

        // The fixed id 1 makes each notification replace the previous one.
        mgr.notify(1, notification);
    }

    @Override
    protected final void runTask() {
        // Preferences are read again on every run, so changed settings take effect at the next
        // alarm.
        prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);
        settings = new Settings(prefs);

        // set when at least one host has been checked
        boolean hostListChanged = false;
        boolean ok;
        CheckResult result;
        HostStatus oldStatus;
        Cursor cursor;
        Host host;

        HostDatabase db = HostDatabase.getInstance(this);

        db.open();

        try {
            HostSelection selection = new HostSelection(HostType.MONITOR);
            selection.appendIntervalFilter();
            cursor = db.getHosts(selection, HostSortOrder.HOST);

            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        host = new Host(cursor);
                        // A host is due when it has an interval, is not paused, and now plus one
                        // second is after lastChecked plus the interval. Example: a 5-minute host
                        // checked at T is due once now passes T + 299000 ms, so an alarm that
                        // fires up to a second early still checks it.
                        ok = host.getIntervalMillis() > 0 && !host.isPaused();
                        if (ok) {
                            ok &= new Date(System.currentTimeMillis() + 1000)
                                .after(new Date(host.getIntervalMillis() + host.lastChecked.getTime()));
                        }
                        if (ok) {
                            // lastStatus is saved here because runCheck overwrites it with OK,
                            // ERROR or NO_CONNECTION.
                            oldStatus = host.lastStatus;
                            result = host.runCheck(this, settings);

                            String title = (prefs.getBoolean("NOTIFY_DESC", true)
                                    && !InputUtils.isEmpty(host.description)) ? host.description : host.getHostName();

                            // A restore is notified only when the previous result was ERROR; a
                            // success after NO_CONNECTION stays silent.
                            if (result.success) {
                                if (oldStatus == HostStatus.ERROR && (settings.flags & Settings.FLAG_NOTIFY_RESTORE_SITE) > 0) {
                                    notifyUser(true, title, getString(R.string.notify_check_restore));
                                }
                            } else if (oldStatus != host.status || (settings.flags & Settings.FLAG_NOTIFY_ONCE) == 0) {
                                // Network trouble gets a generic title and message rather than the
                                // host's, and is gated by FLAG_NOTIFY_TRUSTED.
                                if (host.status == HostStatus.NO_CONNECTION) {
                                    if ((settings.flags & Settings.FLAG_NOTIFY_TRUSTED) > 0) {
                                        notifyUser(false, getString(R.string.msg_network_unavailable), getString(R.string.msg_network_break));
                                    }
                                } else if (result.status == ResultLevel.ERROR) {
                                    if ((settings.flags & Settings.FLAG_CHECK_SITE) > 0) {
                                        notifyUser(false, title, result.message);
                                    }
                                }
                            }

                            db.updateHost(host);
                            if (settings.isHistoryEnabled() && host.isRecordHistory())
                                db.insertHistory(host);
                            // This is set for any checked host, even when no notification was
                            // shown.
                            hostListChanged = true;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            // Pruning runs only while history is enabled and historyKeep is negative, which is its
            // default. The cutoff comes from InputUtils.cutoffFor.
            if (settings.isHistoryEnabled() && settings.historyKeep < 0) {
                db.deleteHistoryBefore(InputUtils.cutoffFor(settings.historyKeep));
            }
        } finally {
            db.close();
        }

        // The broadcast goes out after the database is closed, and only when some host was
        // checked.
        if (hostListChanged)
            sendBroadcast(new Intent("ua.cv.westward.networktools.monitorservice.update"));
    }
}

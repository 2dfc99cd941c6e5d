/*
 * Shows the first-run welcome text and gives the OK button a WelcomeClickListener along with the
 * demo checkbox. createDemoHosts opens the shared HostDatabase, inserts sample monitor and ping
 * entries, and closes the database in a finally block. saveAndFinish launches the active tab from
 * the NetworkTools preferences, and the back key takes the same path.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Date;
import java.util.GregorianCalendar;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.ServiceType;
import ua.cv.westward.networktools.util.ActiveTabLauncher;
import ua.cv.westward.networktools.util.Dialogs;

/**
 * This activity is a welcome screen displayed on first run.
 */
public class WelcomeActivity extends Activity {

    /**
     * Starts the active tab.
     */
    final void saveAndFinish() {
        SharedPreferences prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);
        ActiveTabLauncher.launchActiveTab(this, prefs);
    }

    /**
     * Saves the demo hosts in the database.
     */
    final void createDemoHosts() {
        HostDatabase database = HostDatabase.getInstance(getApplicationContext());
        try {
            database.open();
            // This fixed timestamp is the time of every recorded demo result; Calendar months
            // count from zero.
            Date time = new GregorianCalendar(2011, 4, 15).getTime();
            try {
                HostSelection monitorList = new HostSelection(HostType.MONITOR);
                HostSelection pingList = new HostSelection(HostType.PING);

                // The same Host object is reused for several entries, so each insertHost call stores
                // the values set just before it.
                Host host = new Host();
                host.configure("google.com", "Google website", ServiceType.PING, null,
                        Interval._OFF, 1L, Host.FLAG_RECORD_HISTORY);
                host.recordResult(true, time);
                // One configured Host is written to both lists, so the monitor and ping entries
                // share its values and its recorded success.
                database.insertHost(host, monitorList.type);
                database.insertHost(host, pingList.type);

                host.configure("wikipedia.org", "Wikipedia", ServiceType.HTTP, null,
                        Interval._OFF, 1L, Host.FLAG_RECORD_HISTORY);
                database.insertHost(host, monitorList.type);

                host.configure("192.168.0.1", "My home router", ServiceType.PING, null,
                        Interval._OFF, 1L, Host.FLAG_RECORD_HISTORY);
                // The ping entry is stored before the failure is recorded, so only the monitor
                // entry written next carries the failed result.
                database.insertHost(host, pingList.type);
                host.recordResult(false, time);
                database.insertHost(host, monitorList.type);

                // A fresh Host is used here, so this entry carries no result from the earlier
                // recordResult calls.
                Host otherHost = new Host();
                otherHost.configure("xda-developers.com", "XDA Developers", ServiceType.HTTP, null,
                        Interval._OFF, 1L, Host.FLAG_RECORD_HISTORY);
                database.insertHost(otherHost, monitorList.type);
            } catch (Exception e) {
                // Wrapping sends every failure from the inserts to the outer catch. The wrapper's
                // message is the cause's toString, which becomes the warning text.
                throw new IllegalArgumentException(e);
            }
        } catch (Exception e) {
            // Failures from open or from the inserts end up here. The early return still runs the
            // finally block, so the database is closed on every path.
            Dialogs.showWarning(this, e.getMessage());
            return;
        } finally {
            database.close();
        }
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back goes through saveAndFinish, so leaving the welcome screen still opens the active
        // tab.
        saveAndFinish();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        TextView msgView = (TextView) findViewById(R.id.outputTextView);
        msgView.setText(getText(R.string.dialog_welcome_msg));

        Button btnOk = (Button) findViewById(R.id.btnOk);
        CheckBox demoCheckBox = (CheckBox) findViewById(R.id.demoCheckBox);

        btnOk.setOnClickListener(new WelcomeClickListener(this, demoCheckBox));

    }

}

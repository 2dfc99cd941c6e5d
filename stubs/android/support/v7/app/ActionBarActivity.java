/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves. It holds only
 * what the app calls and hands the work on to the platform action bar of the activity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}

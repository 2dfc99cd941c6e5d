package ua.cv.westward.networktools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Tab;

/**
 * Common code for activities which use action bar.
 * 
 */
public class BaseToolbarActivity extends ActionBarActivity implements ActionBar.OnNavigationListener {
	// Whether the activity is currently paused
	protected boolean paused;

	// Shared preferences
	protected SharedPreferences prefs;

	protected static String getHostTitle(View itemView) {
		String hostName;
		TextView textView = (TextView) itemView.findViewById(R.id.line1);
		if (textView != null) {
			hostName = textView.getText().toString();
			// Drops any ":suffix" from the row text, e.g. "example.org:80" gives "example.org"; a
			// colon at index 0 keeps the whole text.
			int colonIdx = hostName.indexOf(':');
			if (colonIdx > 0) {
				hostName = hostName.substring(0, colonIdx);
			}
		} else {
			hostName = "Unknown";
		}
		return hostName;
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The position indexes Tab.values(), so the spinner entries must stay in enum order.
		Tab selectedTab = Tab.values()[itemPosition];

		// Exit if current Activity already displays selected tab
		Class<? extends BaseToolbarActivity> currentActivityClass = this.getClass();
		Class activityClass = selectedTab.activityClass;
		if (activityClass != currentActivityClass) {

			// Store active tab to shared preferences
			String activeTab = selectedTab.name();
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("APP_ACTIVE_TAB", activeTab);
			// Committed before finish so the next activity can read the saved tab.
			prefsEditor.commit();

			// Finish current Activity to prevent it show on top of Back Stack
			finish();

			// Launch new Activity
			Intent intent = new Intent(this, activityClass);
			startActivity(intent);

			// Override transition animation
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configure action bar (list navigation mode)
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		TabSpinnerAdapter navListAdapter = new TabSpinnerAdapter(this);
		actionBar.setListNavigationCallbacks(navListAdapter, this);

		// Restore active tab (find active tab entry matching current Activity
		// class)
		int selectedTabIndex = 0;
		Class<? extends BaseToolbarActivity> currentActivityClass = this.getClass();
		// Falls back to index 0 when no tab maps to this class.
		for (Tab tabEntry : Tab.values()) {
			if (currentActivityClass == tabEntry.activityClass) {
				selectedTabIndex = tabEntry.ordinal();
				break;
			}
		}
		actionBar.setSelectedNavigationItem(selectedTabIndex);

		// Retrieve shared preferences
		prefs = getSharedPreferences("NetworkTools", Context.MODE_PRIVATE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent actionIntent;
		boolean handled;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			actionIntent = new Intent(this, PreferencesActivity.class);
			startActivity(actionIntent);
			// The current screen is finished so it is rebuilt on return with the new preferences.
			finish();
			handled = true;
			break;
		case R.id.menu_help:
			actionIntent = new Intent(this, HelpActivity.class);
			startActivity(actionIntent);
			handled = true;
			break;
		case R.id.menu_about:
			actionIntent = new Intent(this, AboutActivity.class);
			startActivity(actionIntent);
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();

		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		paused = false;
	}
}

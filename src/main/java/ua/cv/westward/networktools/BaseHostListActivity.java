/*
 * Provides the shared behaviour for screens that list stored hosts of one group. loadGroup picks
 * the group, reads that group's saved sort order from prefs and opens the host store. It must run
 * after the toolbar base's onCreate has set prefs, and before initListView, which reads hostStore,
 * hostGroup and sortOrder to build a managed cursor and adapter. Menus start the host editor with
 * request code 21 for a new host or 22 for an edit. onActivityResult then inserts or updates the
 * returned host and requeries the cursor. The sort dialog, id 20, swaps in a cursor ordered the
 * new way.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Date;

import ua.cv.westward.networktools.adapter.HostCursorAdapter;
import ua.cv.westward.networktools.adapter.HostViewHolder;
import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostSortOrder;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.util.ConnectivityUtil;
import ua.cv.westward.networktools.util.Dialogs;

/**
 * Common code for list activities which work with host list.
 * 
 * Implementation of context menu and sort functions are provided.
 * 
 */
public class BaseHostListActivity extends BaseToolbarActivity {
	/**
	 * Opened in loadGroup and closed in onDestroy only when non-null.
	 */
	protected HostDatabase hostStore;
	/**
	 * Activity class that runHost starts with the host name as extra; it has to be set before
	 * runHost is called.
	 */
	Class hostEditClass;
	/**
	 * Current list order, stored per group under the group type name followed by _ORDER_BY.
	 */
	HostSortOrder sortOrder;
	protected ListView listView;

	// Host group
	HostSelection hostGroup;

	// Stores the new sort order and reloads the list with it
	static void changeSortOrder(BaseHostListActivity activity, HostSortOrder order) {
		// Writes the same key that loadGroup reads, so each group keeps its own order across
		// launches.
		activity.sortOrder = order;
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString(activity.hostGroup.type.name() + "_ORDER_BY", activity.sortOrder.name());
		editor.commit();
		CursorAdapter adapter = (CursorAdapter) activity.listView.getAdapter();
		Cursor cursor = adapter.getCursor();
		if (cursor != null) {
			// The old cursor is released from activity management before the swap; changeCursor
			// then closes it.
			activity.stopManagingCursor(cursor);
		}
		HostCursor newCursor = activity.hostStore.getHosts(activity.hostGroup, activity.sortOrder);
		activity.startManagingCursor(newCursor);
		adapter.changeCursor(newCursor);
	}

	/**
	 * The request code is 21 for a new host and 22 for an edit; onActivityResult dispatches on it.
	 */
	private void startEditHostForResult(Host host, int resultCode) {
		Intent intent = new Intent(this, EditHostActivity.class);
		intent.putExtra("ua.cv.westward.networktools.host_data", host);
		startActivityForResult(intent, resultCode);
	}

	/**
	 * Reruns the adapter's current query in place so database writes show in the list; it expects
	 * initListView to have set an adapter with a cursor.
	 */
	final void refreshCursor() {
		ListView list = listView;
		CursorAdapter adapter = (CursorAdapter) list.getAdapter();
		Cursor cursor = adapter.getCursor();
		cursor.requery();
	}

	protected final void loadGroup(HostSelection group) {
		this.hostGroup = group;

		// Load eligible sort order for this group
		String sortKey = group.type.name() + "_ORDER_BY";
		String defValue = HostSortOrder.HOST.name();
		String sortName = prefs.getString(sortKey, defValue);
		try {
			// valueOf throws for a stored name that matches no HostSortOrder constant; HOST is
			// used then, as when nothing is stored.
			sortOrder = HostSortOrder.valueOf(sortName);
		} catch (IllegalArgumentException e) { // incorrect sort name for a group
			sortOrder = HostSortOrder.HOST;
		}

		// Open hosts database
		try {
			// A failure here is only reported in a warning dialog and the activity keeps running.
			hostStore = HostDatabase.getInstance(getApplicationContext());
			hostStore.open();
		} catch (Exception e) {
			Dialogs.showWarning(this, e.getMessage());
		}
	}

	/**
	 * Runs only when the network is available; otherwise a toast is shown and nothing is started
	 * or written.
	 */
	protected final void runHost(Host host) {
		// Check if we are connected to Network
		if (ConnectivityUtil.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, hostEditClass);
			intent.putExtra("ua.cv.westward.networktools.host_data", host.getHostName());
			startActivity(intent);

			// Update history database if host is selected from it
			long id = host.id;
			// Only a host with a positive row id is written back; a host with id 0 or below is
			// launched without any database write.
			if (id > 0) {
				host.recordResult(true, new Date());
				hostStore.updateHost(host);
				refreshCursor();
			}
		} else {
			// If not --> show a message
			Dialogs.showToast(this, R.string.msg_network_unavailable);
		}
	}

	protected final void initListView() {
		// Find list view
		listView = (ListView) findViewById(R.id.host_list_view);

		// Hook up an empty view
		listView.setEmptyView(findViewById(R.id.host_empty_view));

		// Register this list view to show the context menu.
		registerForContextMenu(listView);

		// Hook up the click listener to run selected host
		listView.setOnItemClickListener(new HostItemClickListener(this));

		// Cursor adapter
		HostCursor newCursor = hostStore.getHosts(hostGroup, sortOrder);
		// Managed so the activity deactivates and requeries it along its lifecycle;
		// changeSortOrder stops managing it before replacing it.
		startManagingCursor(newCursor);
		ListAdapter adapter = new HostCursorAdapter(this, newCursor);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 21:
			if (resultCode == Activity.RESULT_OK) {
				Host host = (Host) data.getParcelableExtra("result_host");
				// Both flags default to false, so a result without them neither saves nor runs the
				// host.
				boolean allowSave = data.getBooleanExtra("result_save", false);
				boolean runHost = data.getBooleanExtra("result_exec", false);

				if (allowSave) {
					// The new host is stored under the current group's type, so it appears in this
					// list after the requery.
					hostStore.insertHost(host, hostGroup.type);
					refreshCursor();
				}
				if (runHost) {
					runHost(host);
				}
			}
			break;
		case 22:
			if (resultCode == Activity.RESULT_OK) {
				Host host = (Host) data.getParcelableExtra("result_host");
				boolean updateOk = hostStore.updateHost(host);
				// The list is requeried only when the update reports success.
				if (updateOk) {
					refreshCursor();
				}
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row view's tag is the HostViewHolder set by the adapter, which carries the Host
		// shown in that row.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Get host information from the selected item
		View itemView = menuInfo.targetView;
		HostViewHolder itemHolder = (HostViewHolder) itemView.getTag();
		final Host host = itemHolder.host;

		boolean handled;
		switch (item.getItemId()) {
		case R.id.menu_edit_item:
			startEditHostForResult(host, 22);
			handled = true;
			break;
		case R.id.menu_delete_item:
			getHostTitle(itemView);
			long id = host.id;
			// Deletion happens only in HostDeleteListener after confirmation, keyed by the row id.
			Dialogs.showMessageDialog(this, host.getHostName(), R.string.dialog_delete_confirm,
					new HostDeleteListener(this, id));
			handled = true;
			break;
		case R.id.menu_exec_item:
			runHost(host);
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The header is the row's first text line cut at its first colon, e.g. "example.com:80" gives
	 * "example.com"; a line starting with a colon is kept whole.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.simple_host_context_menu, menu);
		String title = getHostTitle(((AdapterView.AdapterContextMenuInfo) menuInfo).targetView);
		menu.setHeaderTitle(title);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 20:
			HostSortOrder[] menuItems = HostSortOrder.values();
			// The current order is preselected by its ordinal, which is its index in values(), the
			// same array handed to the listener.
			dialog = Dialogs.showSortDialog(this, menuItems, sortOrder.ordinal(),
					new HostMenuListener(this, menuItems));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.simple_host_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hostStore != null) {
			// Close database
			hostStore.close();
		}
	}

	/**
	 * The toolbar base runs first and acts on settings, help and about; this override then reports
	 * only its own two items as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean handled;
		switch (item.getItemId()) {
		case R.id.menu_newhost:
			startEditHostForResult(new Host(), 21);
			handled = true;
			break;
		case R.id.menu_sort:
			showDialog(20);
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}

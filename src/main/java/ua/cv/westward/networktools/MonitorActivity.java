/*
 * Shows the monitored hosts as a flat list or, when the MONITOR_GROUPS preference is set, as
 * groups whose children are hosts, all backed by HostDatabase cursors the activity manages.
 * onCreate reads the click action, description mode, grouping and sort order from preferences,
 * opens the database and builds the matching adapter, and the groupMode flag chosen there decides
 * every later cast of listView and its adapter. Menu actions either change the database directly
 * or start edit and check activities whose results come back through onActivityResult by request
 * code. After a change, refresh() requeries the cursors in place and applyInterval() reschedules
 * the repeat alarm. setRefreshPending sets a flag that onResume consumes to reload the list.
 */
package ua.cv.westward.networktools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CursorAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ListView;
import android.widget.Toast;

import ua.cv.westward.networktools.adapter.CursorExpandableAdapter;
import ua.cv.westward.networktools.adapter.CursorObserver;
import ua.cv.westward.networktools.adapter.MonitorCursorAdapter;
import ua.cv.westward.networktools.adapter.MonitorExpandableAdapter;
import ua.cv.westward.networktools.database.GroupCursor;
import ua.cv.westward.networktools.database.HostCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostSortOrder;
import ua.cv.westward.networktools.database.HostType;
import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.holder.TargetHolder;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.HostStatus;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.Settings;
import ua.cv.westward.networktools.types.Target;
import ua.cv.westward.networktools.util.ConnectivityUtil;
import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;
import ua.cv.westward.networktools.util.RepeatAlarmScheduler;

/**
 * Активность мониторинга хостов.
 */
public class MonitorActivity extends BaseToolbarActivity {

  /**
   * Builds the host menu for flat rows and group children from the HostHolder in the row tag. The
   * pause item is enabled only for a host with a positive interval, and its title becomes resume
   * when that host is already paused.
   */
  private void populateContextMenu(ContextMenu menu, View view) {
    getMenuInflater().inflate(R.menu.monitor_context_menu, menu);
    menu.setHeaderTitle(getHostTitle(view));
    Host host = ((HostHolder) view.getTag()).host;
    if (host.getIntervalMillis() > 0) {
      MenuItem pauseItem = menu.findItem(R.id.menu_pause_item);
      pauseItem.setEnabled(true);
      if (host.isPaused()) {
        pauseItem.setTitle(R.string.menu_resume_title);
      }
    }
  }

  /**
   * Запомнить состояние группы перед её раскрытием или сворачиванием. Бит 1 поля
   * options отмечает раскрытую группу.
   */
  static void toggleGroupExpanded(MonitorActivity activity, int groupPosition, Target target) {
    // The check runs before the list toggles the group, so a currently collapsed group is about to
    // open and gets bit 1 set; other bits of options are kept.
    if (!((ExpandableListView) activity.listView).isGroupExpanded(groupPosition)) {
      target.options |= 1;
    } else {
      target.options &= ~1;
    }
    // Saves the updated options so that onResume can expand the group again the next time the
    // activity comes back.
    activity.database.updateGroup(target);
  }

  /** Сохранить новый порядок сортировки и перезагрузить список хостов. */
  static void setSortOrder(MonitorActivity activity, HostSortOrder order) {
    // The order is stored under a key built from the selection type, e.g. MONITOR_ORDER_BY, which
    // is the same key onCreate reads back.
    activity.sortOrder = order;
    SharedPreferences.Editor editor = activity.prefs.edit();
    editor.putString(activity.selection.type.name() + "_ORDER_BY", activity.sortOrder.name());
    editor.commit();
    // In group mode only the host cursor is replaced; the group cursor is left untouched, so this
    // order never affects how the groups are listed.
    if (activity.groupMode) {
      CursorExpandableAdapter adapter = (MonitorExpandableAdapter) ((ExpandableListView) activity.listView)
        .getExpandableListAdapter();
      Cursor oldCursor = adapter.childObserver.cursor;
      if (oldCursor != null) {
        // The old cursor is released from activity management first, so the activity will not
        // later requery or close a cursor that the observer closes below.
        activity.stopManagingCursor(oldCursor);
      }
      Cursor cursor = activity.database.getMonitorHosts(activity.sortOrder);
      activity.startManagingCursor(cursor);
      CursorObserver observer = adapter.childObserver;
      // The cursor is swapped into the adapter's observer by hand. The previous cursor is
      // unregistered and closed, the _id column index is cached, the observer registers on the new
      // cursor and the owning adapter is told to redraw.
      if (observer.cursor != cursor) {
        if (observer.cursor != null) {
          observer.cursor.unregisterDataSetObserver(observer);
          observer.cursor.close();
        }
        observer.cursor = cursor;
        observer.dataValid = true;
        observer.idColumn = cursor.getColumnIndexOrThrow("_id");
        cursor.registerDataSetObserver(observer);
        observer.owner.notifyDataSetChanged();
      }
    } else {
      // In flat mode, CursorAdapter.changeCursor attaches the new cursor and closes the previous
      // one. The query uses the selection, whereas group mode uses getMonitorHosts.
      CursorAdapter adapter = (CursorAdapter) activity.listView.getAdapter();
      Cursor cursor = adapter.getCursor();
      if (cursor != null) {
        activity.stopManagingCursor(cursor);
      }
      HostCursor hostCursor = activity.database.getHosts(activity.selection, activity.sortOrder);
      activity.startManagingCursor(hostCursor);
      adapter.changeCursor(hostCursor);
    }
  }

  /**
   * Запустить активность редактирования хоста.
   * 
   * @param host
   *          редактируемый хост или новый
   * @param requestCode
   *          код для startActivityForResult()
   */
  private void startEditHost(Host host, int requestCode) {
    Intent intent = new Intent(this, EditMonitorActivity.class);
    intent.putExtra("ua.cv.westward.networktools.host_data", host);
    // The request code lets onActivityResult tell a new host (11, inserted) from an edited one
    // (12, updated).
    startActivityForResult(intent, requestCode);
  }

  /**
   * Refreshes only if the database update succeeds. The alarm is rescheduled and the on/off toast
   * shown only when hasChanges is true, as after a pause toggle or when the editor returns
   * result_interval.
   */
  private void saveHost(Host host, boolean hasChanges) {
    if (database.updateHost(host)) {
      refresh();
      if (hasChanges) {
        applyInterval();
        showMonitorToast(host);
      }
    }
  }

  /**
   * Shared by the flat and grouped context menus. It returns false for an unknown item id so that
   * the caller reports the item as unhandled.
   */
  private boolean onHostMenuItem(MenuItem item, View targetView) {
    boolean result = true;
    Host host = ((HostHolder) targetView.getTag()).host;
    switch (item.getItemId()) {
    case R.id.menu_check_item:
      startCheckHost(host);
      break;
    case R.id.menu_edit_item:
      startEditHost(host, 12);
      break;
    case R.id.menu_exec_item:
      onHostClick(host);
      break;
    case R.id.menu_pause_item:
      // Pause is toggled in memory and saved with hasChanges true, so the shortest interval is
      // recomputed and the toast states the new on or off state.
      host.setPaused(!host.isPaused());
      saveHost(host, true);
      break;
    case R.id.menu_history_item:
      Intent intent = new Intent(this, HistoryActivity.class);
      intent.putExtra("ua.cv.westward.networktools.host_data", host);
      startActivity(intent);
      break;
    case R.id.menu_reset_item:
      // Resetting sets the status back to OK and saves with hasChanges false, so the alarm is not
      // touched.
      host.status = HostStatus.OK;
      saveHost(host, false);
      break;
    case R.id.menu_delete_item:
      getHostTitle(targetView);
      long id = host.id;
      // Nothing is deleted until the user confirms; the dialog listener receives only the host id.
      Dialogs.showMessageDialog(this, host.getHostName(), R.string.dialog_delete_confirm,
        new EntryDeleteClickListener(this, id));
      break;
    default:
      result = false;
    }
    return result;
  }

  /**
   * Marks the list as stale so that the next onResume requeries it; it always returns true.
   */
  static boolean setRefreshPending(MonitorActivity activity) {
    activity.refreshPending = true;
    return true;
  }

  private void startCheckHost(Host host) {
    // Without a network only a toast is shown. Otherwise the checked host comes back under request
    // 13 and is saved without rescheduling.
    if (ConnectivityUtil.isNetworkAvailable(this)) {
      Intent intent = new Intent(this, CheckMonitorActivity.class);
      intent.putExtra("ua.cv.westward.networktools.host_data", host);
      startActivityForResult(intent, 13);
    } else {
      Dialogs.showToast(this, R.string.msg_network_unavailable);
    }
  }

  /** Обновить список хостов. */
  final void refresh() {
    // Requeries the existing cursors rather than replacing them. In group mode both the group and
    // host cursors are requeried, so group edits and host edits both show up.
    if (groupMode) {
      CursorExpandableAdapter ad = (MonitorExpandableAdapter) ((ExpandableListView) listView)
        .getExpandableListAdapter();
      ad.groupObserver.cursor.requery();
      ad.childObserver.cursor.requery();
    } else {
      ((CursorAdapter) listView.getAdapter()).getCursor().requery();
    }
  }

  private void showMonitorToast(Host host) {
    // The message says monitoring is on only when the interval is not _OFF and the host is not
    // paused; every other case reports it as off.
    String msg = host.interval != Interval._OFF && !host.isPaused() ? String.format(
      getString(R.string.msg_monitor_on), host.getHostName()) : String.format(
      getString(R.string.msg_monitor_off), host.getHostName());
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }

  /** Вычислить минимальный интервал и запустить службу мониторинга. */
  final void applyInterval() {
    // The shortest interval among the hosts is both saved as MIN_INTERVAL and passed to
    // RepeatAlarmScheduler.scheduleRepeat.
    long minInterval = database.getShortestInterval();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("MIN_INTERVAL", minInterval);
    editor.commit();
    RepeatAlarmScheduler.scheduleRepeat(this, minInterval);
  }

  /**
   * Обработчик активации хоста.
   */
  protected final void onHostClick(Host host) {
    // onClickAction comes from the MONITOR_ONCLICK preference. Any ActionType other than CHECK or
    // EDIT does nothing here.
    switch (onClickAction) {
    case CHECK:
      startCheckHost(host);
      break;
    case EDIT:
      startEditHost(host, 12);
      break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 11 inserts the returned host under the selection's type, 12 saves an edit, 13 saves a
    // checked host without rescheduling, and 15 (check all or check group) only refreshes. Results
    // that are not RESULT_OK are ignored.
    switch (requestCode) {
    case 11:
      if (resultCode == RESULT_OK) {
        Host host = (Host) data.getParcelableExtra("result_host");
        boolean hasChanges = data.getBooleanExtra("result_interval", false);
        database.insertHost(host, selection.type);
        refresh();
        if (hasChanges) {
          applyInterval();
          showMonitorToast(host);
        }
      }
      break;
    case 12:
      if (resultCode == RESULT_OK) {
        Host host = (Host) data.getParcelableExtra("result_host");
        boolean hasChanges = data.getBooleanExtra("result_interval", false);
        saveHost(host, hasChanges);
      }
      break;
    case 13:
      if (resultCode == RESULT_OK) {
        Host host = (Host) data.getParcelableExtra("result_host");
        saveHost(host, false);
      }
      break;
    case 15:
      if (resultCode == RESULT_OK) {
        refresh();
      }
      break;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result;
    // An expandable list supplies a packed position, whose type separates group rows from host
    // rows. The flat list supplies an adapter position that always means a host.
    if (groupMode) {
      ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item
        .getMenuInfo();
      int type = ExpandableListView.getPackedPositionType(info.packedPosition);
      View targetView = info.targetView;
      if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
        Target target = ((TargetHolder) targetView.getTag()).target;
        switch (item.getItemId()) {
        case R.id.menu_check_group:
          if (ConnectivityUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, CheckAllActivity.class);
            // The group id is narrowed to int for the extra; the check-all option passes -1
            // instead.
            intent.putExtra("GroupId", (int) target.id);
            startActivityForResult(intent, 15);
          } else {
            Dialogs.showToast(this, R.string.msg_network_unavailable);
          }
          result = true;
          break;
        case R.id.menu_edit_item:
          // Group edit and delete work through dialog listeners that hold the Target, so nothing
          // changes before the user confirms.
          Dialogs.showInputDialog(this, R.string.dialog_editgroup_title, target.name,
            new GroupEditClickListener(this, target));
          result = true;
          break;
        case R.id.menu_delete_item:
          Dialogs.showMessageDialog(this, target.name, R.string.dialog_delete_confirm,
            new GroupDeleteClickListener(this, target));
          result = true;
          break;
        default:
          result = false;
        }
      } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
        result = onHostMenuItem(item, targetView);
      } else {
        result = false;
      }
    } else {
      AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
      View targetView = info.targetView;
      result = onHostMenuItem(item, targetView);
    }
    return result;
  }

  /**
   * Registered in onStart and unregistered in onStop, so update broadcasts arrive only while the
   * activity is started.
   */
  BroadcastReceiver updateReceiver = new MonitorReceiver(this);

  /**
   * Always of type MONITOR; its type name also prefixes the sort-order preference key.
   */
  HostSelection selection;

  HostSortOrder sortOrder;

  HostDatabase database;

  /** Компонент ListView для списка хостов. */
  ListView listView;

  /**
   * Fixed in onCreate from MONITOR_GROUPS. It selects the layout, decides whether listView is an
   * ExpandableListView, and fixes which adapter class every later cast expects.
   */
  boolean groupMode;

  /**
   * Read from MONITOR_USED_GROUPS and passed to getGroups to choose which groups are loaded.
   */
  private boolean usedGroups;

  /**
   * Parsed from the MONITOR_DESCS string preference, falling back to 0 when it is not a number; it
   * is handed to both adapters.
   */
  private int descMode;

  private ActionType onClickAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    /* Прочитать сохраненные настройки */
    super.onCreate(savedInstanceState);
    try {
      // An unknown stored value falls back to CHECK instead of stopping startup.
      onClickAction = ActionType.valueOf(prefs.getString("MONITOR_ONCLICK",
        ActionType.CHECK.name()));
    } catch (Exception ex) {
      onClickAction = ActionType.CHECK;
    }
    try {
      descMode = Integer.parseInt(prefs.getString("MONITOR_DESCS", "0"));
    } catch (Exception ex) {
      descMode = 0;
    }
    groupMode = prefs.getBoolean("MONITOR_GROUPS", false);
    usedGroups = prefs.getBoolean("MONITOR_USED_GROUPS", false);
    /* Загрузить интерфейс */
    setContentView(groupMode ? R.layout.monitor_groups : R.layout.monitor_list);
    /* Открыть базу данных */
    selection = new HostSelection(HostType.MONITOR);
    try {
      String sortKey = selection.type.name() + "_ORDER_BY";
      sortOrder = HostSortOrder.valueOf(prefs.getString(sortKey, HostSortOrder.HOST.name()));
    } catch (Exception ex) {
      // An unreadable sort order is replaced by HOST and written back, so later reads succeed.
      sortOrder = HostSortOrder.HOST;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(selection.type.name() + "_ORDER_BY", sortOrder.name());
      editor.commit();
    }
    try {
      // A failure here is shown as a warning and the activity keeps running; onDestroy closes the
      // database only if one was obtained.
      database = HostDatabase.getInstance(getApplicationContext());
      database.open();
      Settings settings = new Settings(prefs);
      // Old history is pruned only when history is enabled and historyKeep is negative, using the
      // cutoff that InputUtils derives from that value.
      if (settings.isHistoryEnabled() && settings.historyKeep < 0) {
        long cutoff = InputUtils.cutoffFor(settings.historyKeep);
        database.deleteHistoryBefore(cutoff);
      }

    } catch (Exception ex) {
      Dialogs.showWarning(this, ex.getMessage());
    }
    /* Отобразить список */
    if (groupMode) {
      ExpandableListView lv = (ExpandableListView) findViewById(R.id.host_list_view);
      lv.setEmptyView(findViewById(R.id.host_empty_view));
      lv.setGroupIndicator(getResources().getDrawable(R.drawable.expander_group));
      registerForContextMenu(lv);
      lv.setOnGroupClickListener(new MonitorGroupClickListener(this));
      lv.setOnChildClickListener(new MonitorChildClickListener(this));
      // Both cursors are managed by the activity and passed together to MonitorExpandableAdapter,
      // with the group cursor first.
      GroupCursor groupCursor = database.getGroups(usedGroups);
      startManagingCursor(groupCursor);
      HostCursor hostCursor = database.getMonitorHosts(sortOrder);
      startManagingCursor(hostCursor);
      MonitorExpandableAdapter adapter = new MonitorExpandableAdapter(this, groupCursor,
        hostCursor, descMode);
      lv.setAdapter(adapter);
      listView = lv;
    } else {
      ListView lv = listView = (ListView) findViewById(R.id.host_list_view);
      lv.setEmptyView(findViewById(R.id.host_empty_view));
      registerForContextMenu(lv);
      lv.setOnItemClickListener(new MonitorItemClickListener(this));
      HostCursor hostCursor = database.getHosts(selection, sortOrder);
      startManagingCursor(hostCursor);
      MonitorCursorAdapter adapter = new MonitorCursorAdapter(this, hostCursor, descMode);
      lv.setAdapter(adapter);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    // A group row gets the group menu, and a host row gets the host menu through
    // populateContextMenu. Any other packed type leaves the menu empty.
    if (groupMode) {
      ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
      int type = ExpandableListView.getPackedPositionType(info.packedPosition);
      View targetView = info.targetView;
      if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
        getMenuInflater().inflate(R.menu.group_context_menu, menu);
        Target target = ((TargetHolder) targetView.getTag()).target;
        menu.setHeaderTitle(target.name);
        // Deleting the group whose id is 1 is disabled in its menu.
        if (target.id == 1L) {
          menu.findItem(R.id.menu_delete_item).setEnabled(false);
        }
      } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
        populateContextMenu(menu, targetView);
      }
    } else {
      AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
      View targetView = info.targetView;
      populateContextMenu(menu, targetView);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
    // Dialog 10 is the sort chooser opened from menu_sort. It preselects the current order by its
    // ordinal, which indexes HostSortOrder.values().
    case 10:
      HostSortOrder[] menuItems = HostSortOrder.values();
      dialog = Dialogs.showSortDialog(this, menuItems, sortOrder.ordinal(),
        new MonitorItemChoiceListener(this, menuItems));
      break;
    default:
      dialog = null;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.monitor_menu, menu);
    if (!groupMode) {
      // The add-group item is disabled when the list is flat.
      menu.findItem(R.id.menu_add_group).setEnabled(false);
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (database != null) {
      database.close();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    super.onOptionsItemSelected(item);
    switch (item.getItemId()) {
    case R.id.menu_newhost:
      // A blank Host is sent with request 11, so the result is inserted rather than updated.
      startEditHost(new Host(), 11);
      break;
    case R.id.menu_add_group:
      Dialogs.showInputDialog(this, R.string.dialog_newgroup_title, null,
        new GroupCreateClickListener(this));
      break;
    case R.id.menu_check_all:
      if (ConnectivityUtil.isNetworkAvailable(this)) {
        Intent intent = new Intent(this, CheckAllActivity.class);
        intent.putExtra("GroupId", -1);
        startActivityForResult(intent, 15);
      } else {
        Dialogs.showToast(this, R.string.msg_network_unavailable);
      }
      break;
    case R.id.menu_pause_all:
      // Pause-all toggles as a whole. With three selected hosts of which one is paused,
      // countPaused gives 1 and all three are resumed; with none paused, all are paused. The
      // refresh, rescheduling and toast follow only a successful update.
      HostSelection selection = new HostSelection(HostType.MONITOR);
      selection.appendIntervalFilter();
      int paused = database.countPaused();
      if (paused > 0) {
        if (database.setPaused(selection, false)) {
          refresh();
          applyInterval();
          Dialogs.showToast(this, R.string.msg_monitors_on);
        }
      } else {
        if (database.setPaused(selection, true)) {
          refresh();
          applyInterval();
          Dialogs.showToast(this, R.string.msg_monitors_off);
        }
      }
      break;
    case R.id.menu_reset_all: {
      /* Сбросить статус ошибок у всех мониторов */
      ContentValues values = new ContentValues();
      // Monitor hosts whose status is ERROR or WAS_ERRORS get OK. The status test is appended to
      // the selection clause, and the HOSTS table is updated directly.
      values.put("status", HostStatus.OK.name());
      HostSelection resetSelection = new HostSelection(HostType.MONITOR);
      if (!InputUtils.isEmpty("status=? OR status=?")) {
        resetSelection.clause.append(" AND ");
        resetSelection.clause.append("(status=? OR status=?)");
      }
      String where = resetSelection.clause.toString();
      String[] whereArgs = { HostStatus.ERROR.name(), HostStatus.WAS_ERRORS.name() };
      // The list is refreshed only when at least one row changed.
      if (database.database.update("HOSTS", values, where, whereArgs) > 0) {
        refresh();
      }
      break;
    }
    case R.id.menu_sort:
      showDialog(10);
      break;
    default:
      result = false;
    }
    return result;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A pending refresh is consumed once, and the flag is cleared before refreshing.
    if (refreshPending) {
      refreshPending = false;
      refresh();
    }
    // Each resume walks the group cursor and expands every group whose saved state is expanded;
    // groups that are already open stay open.
    if (groupMode) {
      ExpandableListView listView = (ExpandableListView) this.listView;
      MonitorExpandableAdapter adapter = (MonitorExpandableAdapter) listView
        .getExpandableListAdapter();
      Cursor groupCursor = adapter.groupObserver.cursor;
      // Restores expansion from bit 1 of each group's options, which toggleGroupExpanded saves.
      if (groupCursor.getCount() > 0) {
        if (groupCursor.moveToFirst()) {
          do {
            Target target = new Target(groupCursor);
            boolean expanded = (target.options & 1) > 0;
            if (expanded) {
              listView.expandGroup(groupCursor.getPosition());
            }
          } while (groupCursor.moveToNext());
        }
      }
    }
  }

  /**
   * Set by setRefreshPending and cleared by onResume.
   */
  boolean refreshPending = false;

  @Override
  protected void onStart() {
    super.onStart();
    // Only the monitor service update action is received.
    IntentFilter updateFilter = new IntentFilter("ua.cv.westward.networktools.monitorservice.update");
    registerReceiver(updateReceiver, updateFilter);
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      unregisterReceiver(updateReceiver);
    } catch (IllegalArgumentException e) {
      /* receiver already unregistered */
    }
  }

}

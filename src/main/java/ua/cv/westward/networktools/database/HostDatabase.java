/*
 * Single shared access point to the hosts database. getInstance hands out one object, open and
 * close keep a reference count around one connection, and every other method reads or writes
 * HOSTS, GROUPS or HISTORY through that connection. A caller must call open before any query
 * method, because database stays null until the first open, and must pair each open with a close.
 * Rows of different host kinds share HOSTS and are told apart by HostType clauses. HostSelection
 * and HostSortOrder supply the WHERE and ORDER BY text.
 */
package ua.cv.westward.networktools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.HostStatus;
import ua.cv.westward.networktools.types.Target;

public final class HostDatabase {

  private static HostDatabase instance = null;
  private static int openCount = 0;
  /**
   * These are exactly the eleven columns HostCursor requires. _type and interval2 are not read
   * back through getHosts.
   */
  private static final String[] hostColumns =
    {"_id", "host", "desc", "service", "interval", "paused", "status",
            "check_date", "check_result", "notify", "groupid"};
  private final DatabaseHelper helper;
  public SQLiteDatabase database = null;

  private HostDatabase(Context context) {
    openCount = 0;
    helper = new DatabaseHelper(context, "networktools.db");
  }

  /**
   * The method is synchronized so that concurrent first calls build only one instance. The context
   * passed on later calls is not used.
   */
  public static synchronized HostDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new HostDatabase(context);
    }
    return instance;
  }

  /**
   * Only the call that finds the count at zero obtains a connection, and nested calls just
   * increment the count. If getWritableDatabase throws, a readable connection is requested and the
   * exception is rethrown before the count is incremented.
   */
  public void open() {
    if (openCount == 0) {
      try {
        database = helper.getWritableDatabase();
      } catch (SQLiteException ex) {
        database = helper.getReadableDatabase();
        throw ex;
      }
    }
    openCount++;
  }

  /**
   * Calls made when the count is already zero do nothing. For example, open, open, close leaves
   * the connection open, and the next close shuts it.
   */
  public void close() {
    if (openCount > 0) {
      openCount--;
      if (openCount == 0 && database != null) {
        database.close();
      }
    }
  }

  /**
   * Unlike updateHost, this writes _type. The interval is stored both as a name and as
   * milliseconds in interval2, which getShortestInterval sorts on. The new row id is stored in
   * host.id, and SQLiteDatabase.insert returns -1 on failure.
   */
  public void insertHost(Host host, HostType type) {
    ContentValues values = new ContentValues();
    values.put("_type", type.name());
    values.put("host", host.getUrlString());
    values.put("desc", host.description);
    values.put("service", host.checkType.name());
    values.put("interval", host.interval.name());
    values.put("interval2", host.getIntervalMillis());
    values.put("paused", host.flags);
    values.put("status", host.status.name());
    values.put("check_date", host.lastChecked.getTime());
    values.put("check_result", host.lastStatus.name());
    values.put("notify", host.options);
    values.put("groupid", host.groupId);
    host.id = database.insert("HOSTS", null, values);
  }

  /**
   * _type is never rewritten, so a host keeps its kind. The method returns true when a row with
   * host.id exists.
   */
  public boolean updateHost(Host host) {
    ContentValues values = new ContentValues();
    values.put("host", host.getUrlString());
    values.put("desc", host.description);
    values.put("service", host.checkType.name());
    values.put("interval", host.interval.name());
    values.put("interval2", host.getIntervalMillis());
    values.put("paused", host.flags);
    values.put("status", host.status.name());
    values.put("check_date", host.lastChecked.getTime());
    values.put("check_result", host.lastStatus.name());
    values.put("notify", host.options);
    values.put("groupid", host.groupId);
    return database.update("HOSTS", values, "_id=" + host.id, null) > 0;
  }

  /**
   * The join against GROUPS allows ordering by group. "_gid=1" is 1 only for group 1 and 0
   * otherwise, so ungrouped hosts sort last, then by group name, then by the chosen column. Hosts
   * whose groupid matches no group are not returned.
   */
  public HostCursor getMonitorHosts(HostSortOrder order) {
    StringBuilder sb =
      new StringBuilder("SELECT HOSTS.* FROM GROUPS, HOSTS WHERE _gid=groupid AND ");
    sb.append(HostType.MONITOR.clause);
    sb.append(" ORDER BY _gid=1,name,");
    sb.append(order.column);
    return new HostCursor(database.rawQuery(sb.toString(), null));
  }

  /**
   * A plain query with no join, ordered only by the chosen column.
   */
  public HostCursor getHosts(HostSelection selection, HostSortOrder order) {
    return new HostCursor(database.query("HOSTS", hostColumns,
      selection.clause.toString(), null, null, null, order.column));
  }

  public boolean deleteHost(long id) {
    return database.delete("HOSTS", "_id=" + id, null) > 0;
  }

  // Bit 0 of the "paused" column marks a paused host.
  public boolean setPaused(HostSelection selection, boolean paused) {
    // Each matching row's flags are read and rewritten with only the FLAG_PAUSED bit changed, so
    // other bits survive. The method returns true when the selection matched at least one row.
    String[] columns = new String[]{"_id", "paused"};
    boolean result = false;
    Cursor cursor = database.query("HOSTS", columns, selection.clause.toString(),
      null, null, null, null);
    try {
      if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        do {
          long id = cursor.getLong(cursor.getColumnIndex("_id"));
          int flags = cursor.getInt(cursor.getColumnIndex("paused"));
          flags = paused ? flags | Host.FLAG_PAUSED : flags & ~Host.FLAG_PAUSED;
          ContentValues values = new ContentValues();
          values.put("paused", flags);
          database.update("HOSTS", values, "_id=?",
            new String[]{Long.toString(id)});
        } while (cursor.moveToNext());
        result = true;
      }
    } finally {
      cursor.close();
    }
    return result;
  }

  /**
   * The count covers only MONITOR rows that have the FLAG_PAUSED bit set.
   */
  public int countPaused() {
    String[] columns = new String[]{"paused"};
    int result = 0;
    Cursor cursor = database.query("HOSTS", columns,
      new HostSelection(HostType.MONITOR).clause.toString(),
      null, null, null, null);
    try {
      if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        do {
          int flags = cursor.getInt(cursor.getColumnIndex("paused"));
          if ((flags & Host.FLAG_PAUSED) > 0) {
            result++;
          }
        } while (cursor.moveToNext());
      }
    } finally {
      cursor.close();
    }
    return result;
  }

  public void insertHistory(Host host) {
    ContentValues values = new ContentValues();
    // The "host_id" column is not null, so host.id must already hold the host's row id.
    values.put("host_id", host.id);
    values.put("date", host.lastChecked.getTime());
    values.put("result", host.lastStatus.name());
    values.put("message", host.lastMessage);
    values.put("connection", host.lastDetail);
    database.insert("HISTORY", null, values);
  }

  /**
   * The filter needs at least three entries, mapped to OK, ERROR and NO_CONNECTION. For example,
   * {true, false, true} builds "result IN('OK','NO_CONNECTION')". Rows come back newest first.
   */
  public HistoryCursor getHistory(long id, boolean[] filter) {
    StringBuilder query = new StringBuilder();
    query.append("SELECT * FROM HISTORY WHERE host_id=?");
    query.append(" AND result IN(");
    StringBuilder array = new StringBuilder();
    if (filter[0]) {
      array.append('\'').append(HostStatus.OK.name()).append('\'');
    }
    if (filter[1]) {
      // A comma is added only when an earlier status is already in the list.
      if (array.length() > 0) {
        array.append(",");
      }
      array.append('\'').append(HostStatus.ERROR.name()).append('\'');
    }
    if (filter[2]) {
      if (array.length() > 0) {
        array.append(",");
      }
      array.append('\'').append(HostStatus.NO_CONNECTION.name()).append('\'');
    }
    query.append(array.toString());
    query.append(")");
    query.append(" ORDER BY date DESC");
    return new HistoryCursor(database.rawQuery(query.toString(),
      new String[]{Long.toString(id)}));
  }

  /**
   * Rows dated strictly before time are deleted, in the same milliseconds as
   * lastChecked.getTime(). The method returns true if any row was removed.
   */
  public boolean deleteHistoryBefore(long time) {
    return database.delete("HISTORY", "date<?",
      new String[]{Long.toString(time)}) > 0;
  }

  // Returns the smallest positive interval among monitor hosts that are not paused, or 0.
  public long getShortestInterval() {
    // The selection keeps only rows with interval2>0 and sorts them in ascending order, so the
    // first unpaused row holds the minimum. Paused rows are skipped here because "paused" is a bit
    // field. For example, rows (60000, paused) and (300000, not paused) yield 300000.
    String[] columns = new String[]{"interval2", "paused"};
    long result = 0;
    HostSelection selection = new HostSelection(HostType.MONITOR);
    selection.appendIntervalFilter();
    Cursor cursor = database.query("HOSTS", columns, selection.clause.toString(),
      null, null, null, "interval2");
    try {
      if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        do {
          int flags = cursor.getInt(cursor.getColumnIndex("paused"));
          if ((flags & Host.FLAG_PAUSED) == 0) {
            result = cursor.getLong(cursor.getColumnIndex("interval2"));
            break;
          }
        } while (cursor.moveToNext());
      }
    } finally {
      cursor.close();
    }
    return result;
  }

  public boolean updateGroup(Target group) {
    ContentValues values = new ContentValues();
    values.put("name", group.name);
    values.put("options", group.options);
    return database.update("GROUPS", values, "_gid=" + group.id, null) > 0;
  }

  /**
   * The CASE maps non-MONITOR hosts to 0, which no autoincrement _gid equals, so only monitor
   * hosts are counted. With filter set, the inner join drops groups that have no monitor hosts.
   * Otherwise the LEFT JOIN keeps them with _count 0, because COUNT skips nulls. Group 1 sorts
   * last.
   */
  public GroupCursor getGroups(boolean filter) {
    String query;
    if (filter) {
      query = "SELECT _gid AS _id,name,options,COUNT(groupid) AS _count" +
        " FROM GROUPS JOIN HOSTS ON" +
        " _gid=CASE _type WHEN 'MONITOR' THEN groupid ELSE 0 END" +
        " GROUP BY name" +
        " ORDER BY _gid=1";
    } else {
      query = "SELECT _gid AS _id,name,options,COUNT(groupid) AS _count" +
        " FROM GROUPS LEFT JOIN HOSTS ON" +
        " _gid=CASE _type WHEN 'MONITOR' THEN groupid ELSE 0 END" +
        " GROUP BY name" +
        " ORDER BY _gid=1";
    }
    return new GroupCursor(database.rawQuery(query, null));
  }

  public boolean deleteGroup(long groupid) {
    // The transaction ensures the hosts move to group 1 and the group row is deleted together, or
    // neither change is kept. The method returns true whenever no exception is thrown.
    database.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      values.put("groupid", 1);
      database.update("HOSTS", values, "groupid=" + Long.toString(groupid), null);
      database.delete("GROUPS", "_gid=" + groupid, null);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return true;
  }
}

/*
 * Wraps a cursor over HOSTS rows and looks up each column position once, in the constructor, so
 * that readers use the public index fields on every row instead of repeated name lookups. Because
 * getColumnIndexOrThrow throws IllegalArgumentException for an absent column, the wrapped query
 * must select all eleven of these columns. _type and interval2 are not looked up, so they may be
 * left out.
 */
package ua.cv.westward.networktools.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class HostCursor extends CursorWrapper {

  public final int idIndex;
  public final int hostIndex;
  public final int descIndex;
  public final int serviceIndex;
  public final int intervalIndex;
  public final int pausedIndex;
  public final int statusIndex;
  public final int checkDateIndex;
  public final int checkResultIndex;
  public final int notifyIndex;
  public final int groupIdIndex;

  public HostCursor(Cursor cursor) {
    super(cursor);
    this.idIndex = cursor.getColumnIndexOrThrow("_id");
    this.hostIndex = cursor.getColumnIndexOrThrow("host");
    this.descIndex = cursor.getColumnIndexOrThrow("desc");
    this.serviceIndex = cursor.getColumnIndexOrThrow("service");
    this.intervalIndex = cursor.getColumnIndexOrThrow("interval");
    this.pausedIndex = cursor.getColumnIndexOrThrow("paused");
    this.statusIndex = cursor.getColumnIndexOrThrow("status");
    this.checkDateIndex = cursor.getColumnIndexOrThrow("check_date");
    this.checkResultIndex = cursor.getColumnIndexOrThrow("check_result");
    this.notifyIndex = cursor.getColumnIndexOrThrow("notify");
    this.groupIdIndex = cursor.getColumnIndexOrThrow("groupid");
  }
}

/*
 * Wraps a cursor over HISTORY rows as a distinct type and adds nothing else.
 */
package ua.cv.westward.networktools.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class HistoryCursor extends CursorWrapper {

  public HistoryCursor(Cursor cursor) {
    super(cursor);
  }
}

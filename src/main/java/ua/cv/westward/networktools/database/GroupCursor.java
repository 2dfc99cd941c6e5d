/*
 * Wraps a cursor from HostDatabase.getGroups and resolves its four column positions once, so that
 * rows can be read by index. The "_id" column is the alias that query gives _gid.
 */
package ua.cv.westward.networktools.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class GroupCursor extends CursorWrapper {

  public final int idIndex;
  public final int nameIndex;
  public final int optionsIndex;
  public final int countIndex;

  public GroupCursor(Cursor cursor) {
    super(cursor);
    this.idIndex = cursor.getColumnIndexOrThrow("_id");
    this.nameIndex = cursor.getColumnIndexOrThrow("name");
    this.optionsIndex = cursor.getColumnIndexOrThrow("options");
    this.countIndex = cursor.getColumnIndexOrThrow("_count");
  }
}

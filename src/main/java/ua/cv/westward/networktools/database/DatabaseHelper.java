/*
 * Creates and migrates the SQLite schema for monitored hosts, host groups and per-host check
 * history at schema version 5. onCreate builds all three tables in their current shape and seeds
 * the group that hosts fall into by default. onUpgrade applies one step per version between the
 * stored and the current one, so an old file ends up with the same tables as a fresh one. Any
 * column added to onCreate needs a matching step here and a version bump.
 */
package ua.cv.westward.networktools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(Context context, String name) {
    // The version 5 passed here makes SQLiteOpenHelper call onCreate for a new file and onUpgrade
    // when the stored version is lower.
    super(context, name, null, 5);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE HOSTS (_id integer primary key autoincrement, _type text not null, host text not null, desc text, service text, interval text, interval2 long, paused integer, status text default 'UNCHECKED', check_date long, check_result text default 'OK', notify text, groupid integer default 1);");
    db.execSQL("CREATE TABLE GROUPS (_gid integer primary key autoincrement, name text not null, options integer default 0);");
    db.execSQL("CREATE TABLE HISTORY (_id integer primary key autoincrement, host_id integer not null, date long, message text, result text, connection text);");
    ContentValues values = new ContentValues();
    // Being the first row in an empty autoincrement table, this group gets _gid 1, which is the
    // HOSTS.groupid default and the group that deleted groups' hosts are moved to.
    values.put("name", "UNCATEGORIZED");
    db.insert("GROUPS", null, values);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Each pass brings the schema from version to version+1. For example, upgrading from 2 to 5
    // runs cases 2, 3 and 4 in that order.
    for (int version = oldVersion; version < newVersion; version++) {
      switch (version) {
        case 1: // version 2
          db.execSQL("ALTER TABLE HOSTS ADD COLUMN desc text");
          break;
        case 2: // version 3
          // This step must stay identical to onCreate's GROUPS table and seed row so that upgraded
          // and fresh databases agree on group 1.
          db.execSQL("CREATE TABLE GROUPS (_gid integer primary key autoincrement, name text not null, options integer default 0);");
          db.execSQL("ALTER TABLE HOSTS ADD COLUMN groupid integer default 1");
          ContentValues values = new ContentValues();
          values.put("name", "UNCATEGORIZED");
          db.insert("GROUPS", null, values);
          break;
        case 3: // version 4
          db.execSQL("ALTER TABLE HOSTS ADD COLUMN check_result text default 'OK'");
          break;
        case 4: // version 5
          db.execSQL("CREATE TABLE HISTORY (_id integer primary key autoincrement, host_id integer not null, date long, message text, result text, connection text);");
          break;
      }
    }
  }
}

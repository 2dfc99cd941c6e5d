/*
 * Wraps one cursor for CursorExpandableAdapter and registers itself on that cursor, so change and
 * invalidation events flip the validity flag that gates every read.
 */
package ua.cv.westward.networktools.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;

/**
 * Tracks whether a cursor's data is valid and gives positioned access to it.
 */
public class CursorObserver extends DataSetObserver {

	CursorObserver(CursorExpandableAdapter owner, Cursor cursor) {
		this.owner = owner;

		if (cursor != null) {
			this.cursor = cursor;
			dataValid = true;
			// Throws IllegalArgumentException if the cursor has no "_id" column.
			idColumn = cursor.getColumnIndexOrThrow("_id");
			cursor.registerDataSetObserver(this);
		} else {
			dataValid = false;
			// With no cursor, reads report nothing: getIdAt gives 0 and cursorAt gives null.
			idColumn = -1;
		}
	}

	final long getIdAt(int position) {
		if (dataValid && cursor != null) {
			if (cursor.moveToPosition(position)) {
				return cursor.getLong(idColumn);
			}
		}
		return 0;
	}

	final Cursor cursorAt(int position) {
		Cursor cursor = null;
		if (dataValid && this.cursor != null) {
			cursor = this.cursor;
			// The returned object is this observer's own cursor, so every caller shares it at
			// whichever row was requested last.
			cursor.moveToPosition(position);
		}
		return cursor;
	}
	
	/* (non-Javadoc)
	 * @see android.database.DataSetObserver#onChanged()
	 */
	@Override
	public void onChanged() {
		dataValid = true;
	}

	/* (non-Javadoc)
	 * @see android.database.DataSetObserver#onInvalidated()
	 */
	@Override
	public void onInvalidated() {
		dataValid = false;
	}

	public final CursorExpandableAdapter owner;
	public Cursor cursor;
	public int idColumn;
	public boolean dataValid;
}

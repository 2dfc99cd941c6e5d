package ua.cv.westward.networktools.adapter;

import android.database.Cursor;

/**
 * Cursor observer that also forwards changes to the owning adapter.
 */
final class NotifyingCursorObserver extends CursorObserver {

	NotifyingCursorObserver(CursorExpandableAdapter owner, Cursor cursor) {
		super(owner, cursor);
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorObserver#onChanged()
	 */
	@Override
	public final void onChanged() {
		super.onChanged();
		// Rebuilds group offsets and refreshes the list whenever the child cursor changes; group
		// cursor changes alone do not notify.
		owner.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorObserver#onInvalidated()
	 */
	@Override
	public final void onInvalidated() {
		super.onInvalidated();
		owner.notifyDataSetInvalidated();
	}
}

/*
 * Shows hosts from a cursor as monitor rows and hands all row content to HostHolder, which is
 * created once per inflated view and rebound with a new Host for each cursor row.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.types.Host;

public final class MonitorCursorAdapter extends CursorAdapter {

	/**
	 * The monitor flags are also passed to each HostHolder; for example, 3 has bit 0 set and picks
	 * monitor_item2, while 2 picks monitor_item1.
	 */
	public MonitorCursorAdapter(Context cx, Cursor cursor, int monitorType) {
		super(cx, cursor, true);
		this.inflater = LayoutInflater.from(cx);
		this.monitorType = monitorType;
		// bit 0 of the monitor flags selects the second item layout
		this.layoutResId =
			((monitorType & 1) == 0) ?
			R.layout.monitor_item1 : R.layout.monitor_item2;
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public final void bindView(View view, Context cx, Cursor cursor) {
		HostHolder holder = (HostHolder) view.getTag();
		// The Host is read from the cursor's current row, which CursorAdapter moves to the item's
		// position before calling bindView.
		holder.bind(new Host(cursor));
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public final View newView(Context cx, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(layoutResId, parent, false);
		HostHolder holder = new HostHolder(cx, view, monitorType);
		view.setTag(holder);
		return view;
	}

	private final LayoutInflater inflater;
	private final int monitorType;
	private final int layoutResId;
}

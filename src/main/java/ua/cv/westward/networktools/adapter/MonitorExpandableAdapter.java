/*
 * Fills CursorExpandableAdapter rows for monitoring: each group row is a Target read from the
 * group cursor and shown by name with its host count, and each child row is a Host read from the
 * child cursor and shown through HostHolder. The monitor value passed in chooses the child row
 * layout and is also handed to each HostHolder.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.holder.HostHolder;
import ua.cv.westward.networktools.holder.TargetHolder;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Target;

public final class MonitorExpandableAdapter extends CursorExpandableAdapter {

	public MonitorExpandableAdapter(final Context cx,
			final Cursor groupCursor, final Cursor childCursor, final int monitor) {

		// When given, the group cursor needs "_count" and "_id" columns and the child cursor needs
		// an "_id" column, or the superclass throws.
		super(cx, groupCursor, childCursor);

		this.inflater = LayoutInflater.from(cx);
		this.monitorType = monitor;
		// bit 0 of the monitor flags selects the second item layout
		this.layoutResId =
			((monitor & 1) == 0) ?
					R.layout.monitor_item1 : R.layout.monitor_item2;
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorExpandableAdapter#newChildView(android.content.Context, android.view.ViewGroup)
	 */
	@Override
	protected final View newChildView(Context cx, ViewGroup parent) {
		View view = inflater.inflate(layoutResId, parent, false);
		HostHolder holder = new HostHolder(cx, view, monitorType);
		view.setTag(holder);
		return view;
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorExpandableAdapter#newGroupView(android.view.ViewGroup)
	 */
	@Override
	protected final View newGroupView(ViewGroup parent) {
		View view = inflater.inflate(
				android.R.layout.simple_expandable_list_item_1
				, parent, false);
		// The TargetHolder is kept in the tag, so bindGroupView can reuse it when a group row is
		// recycled.
		TargetHolder holder = new TargetHolder(view);
		view.setTag(holder);
		return view;
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorExpandableAdapter#bindGroupView(android.view.View, android.database.Cursor)
	 */
	@Override
	protected final void bindGroupView(View view, Cursor group) {
		TargetHolder holder = (TargetHolder) view.getTag();
		// The Target built from the group row stays in the holder and replaces the one from any
		// earlier binding of a recycled view.
		holder.target = new Target(group);
		final String name = holder.target.name;
		final int hostCount = holder.target.hostCount;
		// The label shows the target name then its number of hosts in brackets, e.g. "Gateway (3)".
		holder.text.setText(name + " (" + hostCount + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see ua.cv.westward.networktools.adapter.CursorExpandableAdapter#bindChildView(android.view.View, android.database.Cursor)
	 */
	@Override
	protected final void bindChildView(View view, Cursor child) {
		HostHolder holder = (HostHolder) view.getTag();
		holder.bind(new Host(child));
	}

	private final LayoutInflater inflater;
	private final int monitorType;
	private final int layoutResId;
}

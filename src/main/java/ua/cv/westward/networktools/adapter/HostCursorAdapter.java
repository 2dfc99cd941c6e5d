/*
 * Shows hosts from a cursor as host_list_item rows: newView inflates the row and keeps its two
 * text views in a HostViewHolder, and bindView builds a Host from the current cursor row, stores
 * it in that holder and fills in the name and last-checked texts.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.types.Host;

public final class HostCursorAdapter extends CursorAdapter {

	public HostCursorAdapter(Context cx, Cursor cursor) {
		// The true flag asks CursorAdapter to requery automatically when the cursor's content
		// changes.
		super(cx, cursor, true);
		inflater = LayoutInflater.from(cx);
		layoutResId = R.layout.host_list_item;
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public final void bindView(View view, Context cx, Cursor cursor) {
		final Host host = new Host(cursor);
		HostViewHolder holder = (HostViewHolder) view.getTag();
		holder.host = host;
		holder.nameView.setText(host.getHostName());
		
		// The summary is lastChecked's time, formatted with SimpleDateFormat's default pattern and
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat();
		final String summary = sdf.format(host.lastChecked.getTime());
		holder.summaryView.setText(summary);
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public final View newView(Context cx, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(layoutResId, parent, false);
		HostViewHolder holder = new HostViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.line1);
		holder.summaryView = (TextView) view.findViewById(R.id.hostSummary);
		view.setTag(holder);
		return view;
	}

	private final LayoutInflater inflater;
	private final int layoutResId;
}

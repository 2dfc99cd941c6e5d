/*
 * Lists traceroute hops from a list of TraceRow objects, showing each hop's number and host name
 * in a traceroute_list_item row whose text views are cached in a TracerouteViewHolder.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.TraceRow;

public final class TracerouteAdapter extends ArrayAdapter {

	public TracerouteAdapter(Context context, List pings) {
		// ArrayAdapter keeps this list as its backing store, so the adapter's add and remove calls
		// change it.
		super(context, R.layout.traceroute_list_item, pings);
		layoutResId = R.layout.traceroute_list_item;
		inflater = LayoutInflater.from(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TracerouteViewHolder holder;
		View view;

		if (convertView == null) {
			// Views are inflated without a parent, so the layout parameters on the layout's root
			// are not applied.
			view = inflater.inflate(layoutResId, null);
			holder = new TracerouteViewHolder();
			holder.ttlView = (TextView) view.findViewById(R.id.traceTTL);
			holder.ipView = (TextView) view.findViewById(R.id.traceIP);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TracerouteViewHolder) view.getTag();
		}

		TraceRow host = (TraceRow) getItem(position);
		// Formatted with the default locale, so hop 7 shows as "7".
		final String s = String.format("%d", host.hopNumber); //$NON-NLS-1$
		holder.ttlView.setText(s);
		holder.ipView.setText(host.hostName);

		return view;
	}

	private LayoutInflater inflater;
	private int layoutResId;
}

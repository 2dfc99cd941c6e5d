/*
 * Holds a host row's two text views and the Host last bound to that row.
 */
package ua.cv.westward.networktools.adapter;

import android.widget.TextView;

import ua.cv.westward.networktools.types.Host;

public final class HostViewHolder {

	public HostViewHolder() {
	}

	public TextView nameView;
	public TextView summaryView;
	public Host host;
}

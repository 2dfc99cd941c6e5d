/*
 * Runs the host behind a tapped list row. The row view's tag must be a HostViewHolder, and its
 * host is passed to the list screen's runHost; position and id are ignored.
 */
package ua.cv.westward.networktools;

import android.view.View;
import android.widget.AdapterView;

import ua.cv.westward.networktools.adapter.HostViewHolder;
import ua.cv.westward.networktools.types.Host;

final class HostItemClickListener implements AdapterView.OnItemClickListener {
    final BaseHostListActivity activity;

    HostItemClickListener(final BaseHostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Host host = ((HostViewHolder) view.getTag()).host;
        this.activity.runHost(host);
    }
}

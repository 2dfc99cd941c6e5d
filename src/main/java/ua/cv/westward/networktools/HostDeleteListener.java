/*
 * Delete handler bound to one host id. It asks the list screen's host store to delete that host,
 * and refreshes the list only when deletion reports success.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class HostDeleteListener implements View.OnClickListener {
    final BaseHostListActivity activity;
    final long id;

    HostDeleteListener(final BaseHostListActivity activity, final long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(final View v) {
        if (this.activity.hostStore.deleteHost(this.id)) {
            this.activity.refreshCursor();
        }
    }
}

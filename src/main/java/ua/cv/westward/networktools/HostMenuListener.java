/*
 * Applies a sort order picked from a dialog list. The clicked index selects from the items array
 * given at construction, so that array must match the dialog's entries in order.
 */
package ua.cv.westward.networktools;

import android.content.DialogInterface;

import ua.cv.westward.networktools.database.HostSortOrder;

final class HostMenuListener implements DialogInterface.OnClickListener {
    final BaseHostListActivity activity;
    final HostSortOrder[] items;

    HostMenuListener(final BaseHostListActivity activity, final HostSortOrder[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        BaseHostListActivity.changeSortOrder(this.activity, this.items[which]);
    }
}

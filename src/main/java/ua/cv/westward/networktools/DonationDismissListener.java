/*
 * Dialog button handler for the donation screen. It only dismisses the clicked dialog, whichever
 * button was pressed, and leaves the activity open.
 */
package ua.cv.westward.networktools;

import android.content.DialogInterface;

final class DonationDismissListener implements DialogInterface.OnClickListener {
    final DonationActivity activity;

    DonationDismissListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

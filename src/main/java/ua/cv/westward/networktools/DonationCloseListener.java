/*
 * Click handler that closes the donation screen by finishing the activity it was built with,
 * whichever attached view is clicked.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class DonationCloseListener implements View.OnClickListener {
    final DonationActivity activity;

    DonationCloseListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}

/*
 * Click handler on the donation screen that makes the activity create or reuse, and then show, its
 * managed dialog number 20.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class DonationWmzListener implements View.OnClickListener {
    final DonationActivity activity;

    DonationWmzListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.showDialog(20);
    }
}

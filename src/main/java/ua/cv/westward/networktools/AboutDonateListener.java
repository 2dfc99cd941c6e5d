/*
 * Click handler on the about screen that starts the donation screen as a new activity, without
 * finishing the about screen itself.
 */
package ua.cv.westward.networktools;

import android.content.Intent;
import android.view.View;

final class AboutDonateListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutDonateListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.startActivity(new Intent(this.activity, DonationActivity.class));
    }
}

package ua.cv.westward.networktools;

import android.view.View;

final class DonationDialogListener implements View.OnClickListener {
    final DonationActivity activity;

    DonationDialogListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.showDialog(20);
    }
}

/*
 * Handles a choice in a donation dialog: item 0 copies the fixed value to the clipboard and item 1
 * shares it as text.
 */
package ua.cv.westward.networktools;

import android.content.DialogInterface;

import ua.cv.westward.networktools.util.InputUtils;

final class DonationWmzDialogListener implements DialogInterface.OnClickListener {
    final DonationActivity activity;

    DonationWmzDialogListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String value = "YOUR_PURSE_ID";
        switch (which) {
            case 0:
                InputUtils.copyToClipboard(this.activity, value);
                break;
            case 1:
                InputUtils.shareText(this.activity, value);
                break;
        }
        // Any other index does nothing, but the dialog is dismissed in every case.
        dialog.dismiss();
    }
}

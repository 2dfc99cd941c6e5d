/*
 * Handles a choice in the donation screen's PayPal dialog: item 0 opens the donation link, item 1
 * copies it to the clipboard and item 2 shares it as text.
 */
package ua.cv.westward.networktools;

import android.content.DialogInterface;

import ua.cv.westward.networktools.util.InputUtils;

final class DonationPaypalDialogListener implements DialogInterface.OnClickListener {
    final DonationActivity activity;

    DonationPaypalDialogListener(final DonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
        switch (which) {
            case 0:
                DonationActivity.openUrl(this.activity, url);
                break;
            case 1:
                InputUtils.copyToClipboard(this.activity, url);
                break;
            case 2:
                InputUtils.shareText(this.activity, url);
                break;
        }
        // The dialog is dismissed for every index, including ones outside 0 to 2, which do nothing
        // else.
        dialog.dismiss();
    }
}

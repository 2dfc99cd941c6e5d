/*
 * Dialog button handler for the check-all screen: it cancels the clicked dialog first, then ends
 * the screen through the activity's static finish-with-result helper.
 */
package ua.cv.westward.networktools;

import android.content.DialogInterface;

final class CheckAllCancelListener implements DialogInterface.OnClickListener {
    final CheckAllActivity activity;

    CheckAllCancelListener(final CheckAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        CheckAllActivity.finishWithResult(this.activity);
    }
}

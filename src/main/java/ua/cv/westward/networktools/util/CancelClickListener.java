/*
 * Dialog button listener that only cancels the dialog, used for Cancel and Close buttons.
 */
package ua.cv.westward.networktools.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface di, int which) {
        di.cancel();
    }
}

package ua.cv.westward.networktools.util;

import android.content.DialogInterface;

/**
 * Only cancels the dialog, the same as CancelClickListener.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface di, int which) {
        di.cancel();
    }
}

/*
 * Forwards the click and item index to the wrapped listener, then cancels the dialog so a
 * single-choice pick closes it.
 */
package ua.cv.westward.networktools.util;

import android.content.DialogInterface;

final class ForwardingClickListener implements DialogInterface.OnClickListener {

    final DialogInterface.OnClickListener listener;

    ForwardingClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        listener.onClick(di, which);
        di.cancel();
    }
}

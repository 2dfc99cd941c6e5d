/*
 * Adapts a View.OnClickListener to a dialog button by calling it with a null view and then
 * cancelling the dialog, so the listener must not use its argument.
 */
package ua.cv.westward.networktools.util;

import android.content.DialogInterface;
import android.view.View;

final class NullArgClickListener implements DialogInterface.OnClickListener {

    final View.OnClickListener listener;

    NullArgClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        listener.onClick(null);
        di.cancel();
    }
}

/*
 * On a dialog button press, hands the EditText to a View.OnClickListener as its view argument so
 * the caller can read the typed text, then cancels the dialog.
 */
package ua.cv.westward.networktools.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class InputConfirmListener implements DialogInterface.OnClickListener {

    final View.OnClickListener listener;
    final EditText input;

    InputConfirmListener(View.OnClickListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        listener.onClick(input);
        di.cancel();
    }
}

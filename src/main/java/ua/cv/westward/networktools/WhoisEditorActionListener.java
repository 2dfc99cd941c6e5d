/*
 * Lets the keyboard's Go action start the query on the whois screen. Only IME_ACTION_GO calls
 * startQuery and returns true to mark the action handled; any other action returns false, so
 * default handling runs.
 */
package ua.cv.westward.networktools;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class WhoisEditorActionListener implements TextView.OnEditorActionListener {
    final WhoisActivity activity;

    WhoisEditorActionListener(final WhoisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        boolean rv = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            this.activity.startQuery();
            rv = true;
        }
        return rv;
    }
}

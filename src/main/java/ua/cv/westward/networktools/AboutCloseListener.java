/*
 * Click handler that closes the about screen by finishing the activity it was built with, whatever
 * view is clicked.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}

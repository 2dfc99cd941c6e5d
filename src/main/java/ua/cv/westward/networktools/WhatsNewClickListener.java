/*
 * Click handler that saves and closes the what's-new screen through the activity's saveAndFinish
 * whenever the attached view is clicked.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class WhatsNewClickListener implements View.OnClickListener {
    final WhatsNewActivity activity;

    WhatsNewClickListener(final WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.saveAndFinish();
    }
}

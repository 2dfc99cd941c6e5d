/*
 * Click handler that calls the whois screen's startQuery each time the attached view is clicked,
 * and does nothing else.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class WhoisClickListener implements View.OnClickListener {
    final WhoisActivity activity;

    WhoisClickListener(final WhoisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.startQuery();
    }
}

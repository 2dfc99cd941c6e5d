/*
 * Click handler that routes a view click to the check-all screen's back-press handling, so the
 * button acts like the system back key.
 */
package ua.cv.westward.networktools;

import android.view.View;

final class CheckAllBackListener implements View.OnClickListener {
    final CheckAllActivity activity;

    CheckAllBackListener(final CheckAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.onBackPressed();
    }
}

/*
 * Cancel-button handler for the host editor. It reports RESULT_CANCELED with no data to the
 * calling screen, then finishes, so no edited host is returned.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.view.View;

final class EditHostCancelListener implements View.OnClickListener {
    final EditHostActivity activity;

    EditHostCancelListener(final EditHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}

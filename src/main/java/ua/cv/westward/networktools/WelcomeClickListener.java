/*
 * Button handler for the welcome screen. When the box is ticked, it first creates the demo hosts;
 * then, in every case, it saves and closes the screen.
 */
package ua.cv.westward.networktools;

import android.view.View;
import android.widget.CheckBox;

final class WelcomeClickListener implements View.OnClickListener {
    final WelcomeActivity activity;
    final CheckBox checkBox;

    WelcomeClickListener(final WelcomeActivity activity, final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final View view) {
        if (checkBox.isChecked()) this.activity.createDemoHosts();
        this.activity.saveAndFinish();
    }
}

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
        if (checkBox.isChecked()) WelcomeActivity.access$000(this.activity);
        this.activity.saveAndFinish();
    }
}

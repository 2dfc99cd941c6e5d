package ua.cv.westward.networktools.holder;

import android.view.View;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Target;

/**
 * The ViewHolder pattern is used to minimize findViewById() calls.
 * The TargetHolder caches the text view of a list item laid out with
 * the standard Android {@code text1} view, and the Target shown in it.
 */
public final class TargetHolder {

    public final TextView text;

    public Target target;

    /**
     * The view must use the standard text1 id. The target field starts null and is set by the
     * caller.
     */
    public TargetHolder(View view) {
        text = (TextView) view.findViewById(android.R.id.text1);
    }
}

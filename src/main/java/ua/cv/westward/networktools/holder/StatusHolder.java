package ua.cv.westward.networktools.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.cv.westward.networktools.R;

/**
 * The ViewHolder pattern is used to minimize findViewById() calls.
 * The StatusHolder caches the child views of a status list item.
 */
public final class StatusHolder {

    public final ImageView statusIcon;
    public final TextView dateText;
    public final TextView line1Text;
    public final TextView networkText;

    /**
     * The view must hold children with ids status, date, line1 and network; the fields stay null
     * for any child it lacks.
     */
    public StatusHolder(View view) {
        statusIcon = (ImageView) view.findViewById(R.id.status);
        dateText = (TextView) view.findViewById(R.id.date);
        line1Text = (TextView) view.findViewById(R.id.line1);
        networkText = (TextView) view.findViewById(R.id.network);
    }
}

/*
 * Caches the icons and text views of one host row when the row is created, then fills them from a
 * Host in bind, which can run many times on the same holder. The constructor reads both interval
 * colors once. From the layout bits it picks which view shows the address and which shows the
 * description, and leaves a field null when the layout has no such line. bind stores the host in
 * the public host field, so code holding the row can tell which Host it shows.
 */
package ua.cv.westward.networktools.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.util.InputUtils;

/**
 * The ViewHolder pattern is used to minimize findViewById() calls.
 * The HostHolder caches the child views of a host list item
 * and fills them from a Host.
 */
public final class HostHolder {

    private final int pausedColor;
    private final int normalColor;
    private final ImageView serviceIcon;
    private final ImageView statusIcon;
    private final TextView summaryText;
    private final TextView intervalText;
    private final TextView line1Text;
    private final TextView line2Text;

    public Host host;

    public HostHolder(Context context, View view, int hostItemLayout) {
        normalColor = context.getResources().getColor(R.color.app_summary_color);
        pausedColor = context.getResources().getColor(R.color.summary_yellow_color);
        serviceIcon = (ImageView) view.findViewById(R.id.service);
        statusIcon = (ImageView) view.findViewById(R.id.status);
        summaryText = (TextView) view.findViewById(R.id.summary);
        intervalText = (TextView) view.findViewById(R.id.interval);

        // bit 1: the layout shows both the address and the description;
        // bit 2: the description goes on the first line
        if ((hostItemLayout & 1) == 0) {
            if ((hostItemLayout & 2) == 0) {
                line1Text = (TextView) view.findViewById(R.id.line1);
                line2Text = null;
            } else {
                line1Text = null;
                line2Text = (TextView) view.findViewById(R.id.line1);
            }
        } else {
            if ((hostItemLayout & 2) == 0) {
                line1Text = (TextView) view.findViewById(R.id.line1);
                line2Text = (TextView) view.findViewById(R.id.line2);
            } else {
                line1Text = (TextView) view.findViewById(R.id.line2);
                line2Text = (TextView) view.findViewById(R.id.line1);
            }
        }
    }

    public final void bind(Host newHost) {
        host = newHost;

        if (line1Text != null)
            line1Text.setText(host.getUrlString());

        // line1Text and line2Text are null when their line is absent, so each is tested before
        // use. An empty description shows the no-description message instead.
        if (line2Text != null) {
            String description = host.description;
            if (InputUtils.isEmpty(description))
                line2Text.setText(R.string.msg_no_description);
            else
                line2Text.setText(description);
        }

        serviceIcon.setImageResource(host.checkType.iconRes);
        statusIcon.setImageResource(host.status.iconRes);

        long time = host.lastChecked.getTime();
        // A lastChecked of 0, which a new Host gets, means the host was never checked. Otherwise
        // the time is shown in the default SimpleDateFormat pattern for the default locale.
        if (time > 0) {
            String date = new SimpleDateFormat().format(Long.valueOf(time));
            summaryText.setText(date);
        } else {
            summaryText.setText(R.string.msg_unchecked);
        }

        // The text color is set in both branches, so a row that showed a paused host does not keep
        // the yellow color when it is bound to an active one.
        if (host.isPaused()) {
            intervalText.setTextColor(pausedColor);
            intervalText.setText(R.string.interval_paused);
        } else {
            intervalText.setTextColor(normalColor);
            intervalText.setText(host.interval.labelRes);
        }
    }
}

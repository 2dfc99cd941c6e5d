/*
 * Caches a traceroute row's hop number and host name text views.
 */
package ua.cv.westward.networktools.adapter;

import android.widget.TextView;

final class TracerouteViewHolder {

    TracerouteViewHolder() {
        super();
    }

    TextView ttlView;
    TextView ipView;
}

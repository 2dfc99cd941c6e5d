/*
 * Lists host states, each with its status icon drawable; UNCHECKED and NO_CONNECTION share the
 * grey icon.
 */
package ua.cv.westward.networktools.types;

import ua.cv.westward.networktools.R;

public enum HostStatus {
    
    OK(R.drawable.status_green),
    ERROR(R.drawable.status_red),
    WAS_ERRORS(R.drawable.status_yellow),
    UNCHECKED(R.drawable.status_grey),
    NO_CONNECTION(R.drawable.status_grey);

    public final int iconRes;
    
    HostStatus(int iconRes) {
        this.iconRes = iconRes;
    }
}

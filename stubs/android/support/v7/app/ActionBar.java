/*
 * Stand-in for appcompat-v7's ActionBar, which no registry here serves. It holds only the list
 * navigation that the app calls and hands it on to the platform android.app.ActionBar.
 */
package android.support.v7.app;

import android.widget.SpinnerAdapter;

public class ActionBar {

    public static final int NAVIGATION_MODE_LIST = android.app.ActionBar.NAVIGATION_MODE_LIST;

    public interface OnNavigationListener {
        boolean onNavigationItemSelected(int itemPosition, long itemId);
    }

    private final android.app.ActionBar platformBar;

    /**
     * Appcompat's ActionBar is abstract; this stub forwards to the platform bar instead.
     */
    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setNavigationMode(int mode) {
        platformBar.setNavigationMode(mode);
    }

    public void setListNavigationCallbacks(SpinnerAdapter adapter, final OnNavigationListener listener) {
        platformBar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                return listener.onNavigationItemSelected(itemPosition, itemId);
            }
        });
    }

    public void setSelectedNavigationItem(int position) {
        platformBar.setSelectedNavigationItem(position);
    }
}

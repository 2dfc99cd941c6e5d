/*
 * Robolectric tests of the monitor screen with grouping turned on. They create, rename and delete
 * host groups through the options menu, context menus and an input dialog. They check that a
 * group's expanded state survives re-creating the screen, and that the description-mode preference
 * picks each row's layout and text. Each test first stores a host with the inherited helpers, then
 * starts the screen and reads the rows it shows.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ua.cv.westward.networktools.types.ServiceType.*;
import static ua.cv.westward.networktools.types.Interval.*;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.cv.westward.networktools.types.*;

public class MonitorGroupsTest extends MonitorBase {

    @Before
    public void setUp() throws Exception {
        // Stored before any screen starts, so each start() builds the grouped list; the
        // description-mode test turns it back off itself.
        AppTest.prefs().edit().putBoolean("MONITOR_GROUPS", true).commit();
    }

    /** Types the text into the input dialog shown last and presses OK. */
    private static void input(String text) {
        // The EditText is taken as the first child of the first child of the dialog's custom view,
        // so a different dialog layout breaks these casts.
        ViewGroup custom = ShadowAlertDialog.getLatestAlertDialog().findViewById(
                android.R.id.custom);
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Group rows read as "Name (host count)", so one string checks both the name and the count.
     */
    private static String group(MonitorActivity monitor, int row) {
        TextView text = list(monitor).getChildAt(row).findViewById(android.R.id.text1);
        return text.getText().toString();
    }

    @Test
    public void createRenameAndDeleteGroup() throws Exception {
        Host host = host(PING, "localhost", null, _OFF, 2);
        MonitorActivity monitor = start();
        shadowOf(monitor).clickMenuItem(R.id.menu_add_group);
        input("Servers");
        // The host was stored with group id 2, which the new group takes, so it shows one host;
        // UNCATEGORIZED, group 1 as the last assert shows, sorts after it.
        assertEquals("Servers (1)", group(monitor, 0));
        assertEquals("UNCATEGORIZED (0)", group(monitor, 1));
        contextItem(monitor, 0, R.id.menu_edit_item);
        input("Web");
        assertEquals("Web (1)", group(monitor, 0));

        // The UNCATEGORIZED row offers delete disabled, while a user group can be deleted once
        // confirmed.
        assertFalse(contextItem(monitor, 1, R.id.menu_delete_item).isEnabled());
        contextItem(monitor, 0, R.id.menu_delete_item);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting a group moves its hosts into group 1 rather than deleting them.
        assertEquals("UNCATEGORIZED (1)", group(monitor, 0));
        assertEquals(1, stored(host.id).groupId);
    }

    @Test
    public void expandedGroupStaysExpandedWhenScreenIsCreatedAgain() throws Exception {
        host(PING, "localhost", null, _OFF, 1);
        // The first pass clicks a collapsed group and expects it expanded; the second starts from
        // that restored state, so the same click collapses it. Both states must hold on a freshly
        // created screen.
        for (boolean expanded : new boolean[] {true, false}) {
            ExpandableListView list = (ExpandableListView) list(start());
            list.performItemClick(list.getChildAt(0), 0, 1);
            assertEquals(expanded, list.isGroupExpanded(0));
            assertEquals(expanded, ((ExpandableListView) list(start())).isGroupExpanded(0));
        }
    }

    @Test
    public void descriptionModePicksRowLayoutAndLines() throws Exception {
        AppTest.prefs().edit().putBoolean("MONITOR_GROUPS", false).commit();
        Host host = host(PING, "localhost", null, _OFF, 1);
        host.description = "Home";
        db().updateHost(host);
        // Each entry is line1|line2 for the mode of the same index; null means that row layout has
        // no line2 view at all.
        String[] expected = {"localhost|null", "localhost|Home", "Home|null", "Home|localhost"};
        for (int mode = 0; mode < 4; mode++) {
            // The mode is stored as a string, which is how getString on this key reads it.
            AppTest.prefs().edit().putString("MONITOR_DESCS", "" + mode).commit();
            View row = list(start()).getChildAt(0);
            TextView line2 = (TextView) row.findViewById(R.id.line2);
            assertEquals(expected[mode], ((TextView) row.findViewById(R.id.line1)).getText() + "|"
                    + (line2 == null ? null : line2.getText()));
        }
    }
}

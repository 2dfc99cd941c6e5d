package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers for the host list, Ping, Trace and Whois tests: starting a screen with a host, context
 * menus, copy and send.
 */
final class Ui {

    /**
     * Intent extra key that carries the host name; the screens read the host from this key.
     */
    static final String HOST = "ua.cv.westward.networktools.host_data";


    /** Starts the screen with the host name in its intent, as the host lists do. */
    static <T extends Activity> T start(Class<T> cls, String host) {
        return Robolectric.buildActivity(cls, new Intent().putExtra(HOST, host)).setup().get();
    }

    /** Long-clicks the view and chooses the item at the position of the context menu it shows. */
    static void contextItem(View view, int position) {
        view.performLongClick();
        // Lets the context menu dialog show before the latest dialog is read.
        AppTest.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        // Lets the chosen item's action run before the caller checks its effect.
        AppTest.idle();
    }

    /** Copy (first item) puts the text on the clipboard; Send (second) offers it to other apps. */
    static void assertCopyAndSend(Activity activity, View view, String text) {
        contextItem(view, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        contextItem(view, 1);
        // Send wraps ACTION_SEND in a chooser, so the text is checked on the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

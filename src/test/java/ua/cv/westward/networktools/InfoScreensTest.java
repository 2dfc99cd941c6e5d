/*
 * Tests the information screens reached from the monitor menu: about, help, donation and
 * what's-new. Most tests build a MonitorActivity under Robolectric, click a menu item and take the
 * activity started next from AppTest.next. They then check its views, the asset page its web view
 * loaded, and its dialogs. For the donation screen, options and choose drive the option dialogs,
 * and clipboard and sharedText read what each option produced. The database is reset before each
 * test, so no test sees hosts stored by another.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
    }

    /**
     * T is inferred from the assignment at the call site, so a menu item that opens a different
     * activity fails there with a ClassCastException.
     */
    private static <T extends Activity> T fromMonitorMenu(int itemId) throws Exception {
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        shadowOf(monitor).clickMenuItem(itemId);
        return AppTest.next(monitor);
    }

    /** The page the web view was given, which must be one of the app's assets. */
    private static void assertShowsAsset(Activity activity, int fileRes) throws Exception {
        String file = activity.getString(fileRes);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The URL must be exactly the android_asset prefix plus the name held in the string
        // resource.
        assertEquals("file:///android_asset/" + file, shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the file is packaged, and a first read that is not -1 proves it
        // is not empty.
        try (InputStream page = activity.getAssets().open(file)) {
            assertTrue(page.read() >= 0);
        }
    }

    @Test
    public void aboutShowsVersionAndPage() throws Exception {
        AboutActivity about = fromMonitorMenu(R.id.menu_about);

        // The version label is compared as plain text, so any change to the format shown breaks
        // this line.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertShowsAsset(about, R.string.file_about);
    }

    @Test
    public void helpShowsItsPage() throws Exception {
        HelpActivity help = fromMonitorMenu(R.id.menu_help);

        assertShowsAsset(help, R.string.file_help);
    }

    private static AlertDialog options(DonationActivity donation, int buttonId) {
        donation.findViewById(buttonId).performClick();
        AppTest.idle();
        // The latest dialog is the one just opened only because it is fetched right after the
        // click and the idle step.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void choose(DonationActivity donation, int buttonId, int item) {
        AlertDialog dialog = options(donation, buttonId);
        // The item index follows the order of the dialog's entries, which the donation test relies
        // on below.
        shadowOf(dialog).clickOnItem(item);
        AppTest.idle();
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read; if nothing was copied, this throws
        // instead of failing an assertion.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String sharedText(Activity activity) {
        // Sharing must go through a chooser whose EXTRA_INTENT is an ACTION_SEND intent. Taking
        // the next started activity removes it from the queue, so each call sees a fresh one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void donateOpensDonationWhosePaypalAndWmzOptionsOpenCopyOrShare() throws Exception {
        AboutActivity about = fromMonitorMenu(R.id.menu_about);
        about.findViewById(R.id.donate_btn).performClick();
        DonationActivity donation = AppTest.next(about);

        // The PayPal dialog has three entries, traced below as open, copy and share. The same URL
        // must come out of all three.
        assertEquals(3, shadowOf(options(donation, R.id.paypalButton)).getItems().length);
        choose(donation, R.id.paypalButton, 0);
        Intent view = shadowOf(donation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertTrue(url, url.startsWith("https://www.paypal.com/"));
        choose(donation, R.id.paypalButton, 1);
        assertEquals(url, clipboard(donation));
        choose(donation, R.id.paypalButton, 2);
        assertEquals(url, sharedText(donation));

        // WMZ has two entries, copy and share. The copied purse must differ from the URL, which
        // also shows that the clipboard was overwritten.
        assertEquals(2, shadowOf(options(donation, R.id.wmzButton)).getItems().length);
        choose(donation, R.id.wmzButton, 0);
        String purse = clipboard(donation);
        assertNotEquals(url, purse);
        choose(donation, R.id.wmzButton, 1);
        assertEquals(purse, sharedText(donation));
        // Copy options start nothing, and every started intent was taken above, so the queue must
        // now be empty.
        assertNull(shadowOf(donation).getNextStartedActivity());
    }

    @Test
    public void whatsNewShowsTextAndGoesOnToActiveTabOnlyWhenAsked() throws Exception {
        // The stored active tab fixes which screen forwarding must open; TRACE should lead to
        // TraceActivity.
        AppTest.prefs().edit().putString("APP_ACTIVE_TAB", "TRACE").commit();
        WhatsNewActivity plain = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        assertEquals(plain.getString(R.string.whats_new_msg),
                ((TextView) plain.findViewById(R.id.whats_new_text)).getText().toString());

        // Without the forwarding extra, OK only finishes the screen and starts nothing.
        plain.findViewById(R.id.ok_btn).performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        Intent intent = new Intent().putExtra("use_forwarding", true);
        WhatsNewActivity forwarding = Robolectric.buildActivity(WhatsNewActivity.class, intent).setup().get();
        // With use_forwarding set, leaving by Back still goes on to the stored tab.
        forwarding.onBackPressed();
        assertTrue(AppTest.next(forwarding) instanceof TraceActivity);
    }
}

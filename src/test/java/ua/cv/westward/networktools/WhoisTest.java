package ua.cv.westward.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import whois.WhoisServer;

/** Whois against the stub whois server on 127.0.0.1:43, where the test hosts file sends the TLD servers. */
@RunWith(RobolectricTestRunner.class)
public class WhoisTest {

    private WhoisServer server;
    private ActivityController<WhoisActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTest.resetDatabase();
        // The constructor loads the records and binds before it returns, so the port is already
        // listening when any query connects.
        server = new WhoisServer("127.0.0.1", 43, new File("stubs/whois/records.txt"));
        controller = Robolectric.buildActivity(WhoisActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket ends the server's accept loop and frees port 43 for the next test.
        server.close();
    }

    /** Types the name and presses the query button; returns the output once it shows. */
    private String query(String name) throws Exception {
        WhoisActivity whois = controller.get();
        ((EditText) whois.findViewById(R.id.whois_edit)).setText(name);
        whois.findViewById(R.id.start_btn).performClick();
        // The output is read only once the view has text, since the answer can arrive after the
        // click returns.
        AppTest.waitFor(() -> whois.outputView.getText().length() > 0);
        return whois.outputView.getText().toString();
    }

    @Test
    public void showsTheRecordFromTheTopLevelDomainsServer() throws Exception {
        // Record lines come back joined by CRLF, as the server writes each stored line.
        assertTrue(query("example.com").startsWith("Domain Name: EXAMPLE.COM\r\nRegistrar:"));
        assertTrue(query("example.org").startsWith("Domain Name: EXAMPLE.ORG\r\n"));
        // the server is named after the top-level domain: an unknown one has no such server
        assertTrue(query("example.zz").contains("zz.whois-servers.net"));
    }

    @Test
    public void invalidNamesShowInvalidHostName() throws Exception {
        for (String name : new String[] {"example", ".com", "example.", "exa mple.com"}) {
            // Each name's assertion must see only the toast from its own click, not one left by
            // the previous name.
            ShadowToast.reset();
            ((EditText) controller.get().findViewById(R.id.whois_edit)).setText(name);
            controller.get().findViewById(R.id.start_btn).performClick();
            assertEquals(name, controller.get().getString(R.string.msg_invalid_host_name),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void noNetworkShowsNetworkUnavailable() throws Exception {
        WhoisActivity whois = controller.get();
        ConnectivityManager manager = (ConnectivityManager) whois.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity should toast instead of querying.
        shadowOf(manager).setActiveNetworkInfo(null);
        ((EditText) whois.findViewById(R.id.whois_edit)).setText("example.com");
        whois.findViewById(R.id.start_btn).performClick();

        assertEquals(whois.getString(R.string.msg_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultComesBackWhenTheScreenIsCreatedAgain() throws Exception {
        String record = query("example.com");

        // The rebuilt activity must show the same record without a new query being typed.
        controller.recreate();
        WhoisActivity again = controller.get();
        AppTest.waitFor(() -> again.outputView.getText().length() > 0);
        assertEquals(record, again.outputView.getText().toString());
    }
}

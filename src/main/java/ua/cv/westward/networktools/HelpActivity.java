/*
 * Shows a help page from the app's assets in a WebView, taking the file name from a string
 * resource; any exception thrown while starting the load is shown as a long toast with its
 * message.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);

        WebView web = (WebView) findViewById(R.id.webview);
        try {
            String url = "file:///android_asset/" +
                    getString(R.string.file_help);
            web.loadUrl(url);
        } catch (Exception e) {
            Toast toast =
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

}

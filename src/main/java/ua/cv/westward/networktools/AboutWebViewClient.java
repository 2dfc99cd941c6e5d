package ua.cv.westward.networktools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This client handles links click actions in the about screen WebView.
 */
final class AboutWebViewClient extends WebViewClient {

    /** Outer activity instance. */
    final AboutActivity activity;

    /**
     * Creates new client instance.
     * @param context The about activity
     */
    AboutWebViewClient(AboutActivity context) {
        super();
        activity = context;
    }

    /**
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        // Only https links open in an external viewer; returning false lets the WebView load any
        // other URL itself.
        if (null != url && url.startsWith("https://")) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            handled = true;
        }
        return handled;
    }

}

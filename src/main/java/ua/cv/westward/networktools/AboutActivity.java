package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This activity implements and handles 'about' dialog window.
 */
public class AboutActivity extends Activity {
	/**
	 * Returns the version name of our application as defined in
	 * AndroidManifest.xml
	 * 
	 * @return version name
	 */
	private String getVersionName() {
		// Stays empty when the package lookup fails, so the version label then shows only its
		// caption.
		String versionName = "";
		PackageManager packMan = getPackageManager();
		try {
			PackageInfo packInfo = packMan.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// nothing
		}
		return versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		// Set version name
		((TextView) findViewById(R.id.version_text)).setText(getString(R.string.dialog_about_version)
				+ " " + getVersionName());

		// Load content from html file into webview
		WebView webView = (WebView) findViewById(R.id.webview);
		try {
			// Loads the page named by the file_about string from the app's assets folder; any
			// exception is shown as a long toast instead of ending the activity.
			webView.loadUrl("file:///android_asset/" + getString(R.string.file_about));
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		// Handle page navigation with a custom web view client
		webView.setWebViewClient(new AboutWebViewClient(this));

		// Setup buttons
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(new AboutCloseListener(this));
		((Button) findViewById(R.id.donate_btn)).setOnClickListener(new AboutDonateListener(this));
	}

}

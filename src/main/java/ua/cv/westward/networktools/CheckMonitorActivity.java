/*
 * Runs a CheckMonitorTask on the Host passed in the host_data extra and shows its outcome as text.
 * showResult builds that text from the CheckResult and relabels the button to OK. Back returns
 * RESULT_OK with the host under result_host, and pausing cancels a check still in progress.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ua.cv.westward.networktools.types.CheckResult;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.ResultLevel;
import ua.cv.westward.networktools.types.Settings;

/**
 * Checks for Host aliveness in a background.
 * 
 * 
 */
public class CheckMonitorActivity extends Activity {
	TextView outputView;
	Button okButton;

	private TextView titleView;
	private CheckMonitorTask checkTask;	
	/**
	 * Read from the intent in onCreate, passed to the task, and sent back as result_host; this
	 * class does not modify it itself.
	 */
	private Host host;
	
	/**
	 * Always reports RESULT_OK, whether the check passed, failed or was cancelled.
	 */
	final void finishWithResult() {
		// Prepare activity result (post current Host item as updated)
		Intent intent = new Intent();
		intent.putExtra("result_host", host);
		setResult(Activity.RESULT_OK, intent);
		
		// Finish the activity		
		finish();
	}

	// Shows the check result in the output view
	static void showResult(CheckMonitorActivity activity, CheckResult result) {
		// Text order is: an optional connection line, the pass or fail line, then the response
		// text. For a failure with status NETWORK_BREAK, a blank line and the break hint follow;
		// other failure statuses add nothing more.
		StringBuilder builder = new StringBuilder();
		String connection = result.details;
		if (connection != null) {
			builder.append("Network connection: ");
			builder.append(connection);
			builder.append("\n");
		}
		if (result.success) {
			builder.append(activity.getString(R.string.dialog_check_ok));
		} else {
			builder.append(activity.getString(R.string.dialog_check_fail));
		}
		builder.append("\n");
		builder.append(activity.getString(R.string.dialog_check_responce));
		builder.append(" ");
		builder.append(result.message);
		if (!result.success) {
			if (result.status == ResultLevel.NETWORK_UNAVAILABLE) {
				builder.append("\n\n");
				builder.append(activity.getString(R.string.msg_network_unavailable));
			} else if (result.status == ResultLevel.NETWORK_BREAK) {
				builder.append("\n\n");
				builder.append(activity.getString(R.string.msg_network_break));
			}
		}
		activity.outputView.setText(builder.toString());
		// The button caption changes to OK only once a result has been shown.
		activity.okButton.setText(R.string.btn_ok);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_monitor);

		// Setup UI views
		titleView = (TextView) findViewById(R.id.titleTextView);
		outputView = (TextView) findViewById(R.id.outputTextView);
		okButton = (Button) findViewById(R.id.btnOk);

		// Get host argument
		Intent intent = getIntent();
		// The caller must supply this extra; the title line below dereferences host.
		host = (Host) intent.getParcelableExtra("ua.cv.westward.networktools.host_data");

		// Setup Title
		String title = getString(R.string.dialog_check_title) + " " + host.getHostName();
		titleView.setText(title);

		okButton.setOnClickListener(new CheckMonitorClickListener(this));

		// Retrieve application settings
		SharedPreferences prefs = getSharedPreferences("NetworkTools", Context.MODE_PRIVATE);
		Settings settings = new Settings(prefs, (byte) 0);

		checkTask = new CheckMonitorTask(this, this, settings);
		// Settings go both to the constructor and to execute, alongside the host.
		checkTask.execute(host, settings);
	}

	@Override
	protected void onPause() {
		// A check still running when the screen pauses is cancelled with interrupt; nothing
		// restarts it on resume.
		if ((checkTask != null) && (checkTask.getStatus() != AsyncTask.Status.FINISHED)) {
			checkTask.cancel(true);
		}
		super.onPause();
	}
}

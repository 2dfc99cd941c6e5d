/*
 * Shows a progress screen while a CheckAllTask checks hosts of the group whose id arrives in the
 * GroupId extra. The task is built with this activity and the stored settings, and is started from
 * onCreate. Static helpers that take the activity let code holding it set the progress maximum,
 * show the host being checked, open a blocking warning, and close the screen. The result sent back
 * is RESULT_OK only when the task's done flag is set.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Settings;

public class CheckAllActivity extends Activity {
	ImageView iconView;
	TextView hostNameView;
	ProgressBar progressBar;
	private Button okButton;

	/**
	 * Shared with the helpers: its done flag picks the result code and its cancelled flag is set
	 * on Back.
	 */
	CheckAllTask checkTask;

	/**
	 * Returns -1 when the extra is absent; any failure while reading it becomes an
	 * IllegalStateException.
	 */
	private int getGroupId() {
		int value;
		try {
			value = getIntent().getIntExtra("GroupId", -1);
		} catch (Exception e) {
			throw new IllegalStateException("GROUP_ID argument must be specified");
		}
		return value;
	}

	// Finishes the activity, reporting whether any host was changed
	static void finishWithResult(CheckAllActivity activity) {
		// The caller refreshes only when a host changed.
		activity.setResult(activity.checkTask.done ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		activity.finish();
	}

	static void setProgressMax(CheckAllActivity activity, int max) {
		activity.progressBar.setMax(max);
	}

	/**
	 * The icon comes from the host's check type, and progress is an absolute count out of the
	 * maximum set by setProgressMax.
	 */
	static void showProgress(CheckAllActivity activity, Host host, int progress) {
		activity.iconView.setImageResource(host.checkType.iconRes);
		activity.hostNameView.setText(host.getHostName());
		activity.progressBar.setProgress(progress);
	}

	static void showWarning(CheckAllActivity activity, int messageId) {
		String message = activity.getString(messageId);
		CheckAllCancelListener listener = new CheckAllCancelListener(activity);
		// Not cancelable, so the only way out is the Close button, whose listener receives this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.dialog_warning_title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.btn_close, listener);
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back and OK cancel a running check, and the cancelled task then closes the screen; once the
		// task has finished, they do nothing.
		if ((checkTask != null) && (checkTask.getStatus() != AsyncTask.Status.FINISHED)) {
			// Sets the task's own cancelled flag and also requests AsyncTask cancellation, which
			// may interrupt the worker thread.
			checkTask.cancelled = true;
			checkTask.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_all);

		iconView = (ImageView) findViewById(R.id.serviceImage);
		hostNameView = (TextView) findViewById(R.id.hostName);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		okButton = (Button) findViewById(R.id.btnOk);
		okButton.setOnClickListener(new CheckAllBackListener(this));

		// Retrieve Host Group ID from input arguments
		int groupId = getGroupId();

		// Retrieve application settings
		SharedPreferences prefs = getSharedPreferences("NetworkTools", Context.MODE_PRIVATE);
		// Settings are read from the same NetworkTools preferences file that the toolbar screens
		// write.
		Settings settings = new Settings(prefs, (byte) 0);

		// Start checking task
		checkTask = new CheckAllTask(this, this, settings, groupId);
		// A new task is started on each onCreate, so a recreated activity checks again from the
		// start.
		checkTask.execute();
	}
}

/*
 * Lets the user enter or change a host name for the Host passed in the host_data extra, then
 * leaves saving or cancelling to the two button listeners. The title and the save checkbox depend
 * on whether the incoming name is empty.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Host;

public class EditHostActivity extends Activity {
	EditText hostEdit;
	CheckBox saveCheckBox;

	/**
	 * Null when the extra is missing; the field then stays empty and the layout's own title is
	 * kept.
	 */
	Host host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_host);

		hostEdit = (EditText) findViewById(R.id.hostEdit);
		saveCheckBox = (CheckBox) findViewById(R.id.hostSave);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

		Intent intent = getIntent();
		host = (Host) intent.getParcelableExtra("ua.cv.westward.networktools.host_data");

		// An empty name marks a new host, which keeps the save checkbox. A non-empty name means
		// editing a stored host, so the checkbox is hidden.
		if (host != null) {
			String hostAddr = host.getHostName();
			if (hostAddr.equals("")) {
				titleTextView.setText(R.string.dialog_newhost_title);
			} else {
				titleTextView.setText(R.string.dialog_edithost_title);
				saveCheckBox.setVisibility(View.GONE);
			}
			hostEdit.setText(hostAddr);
		}

		Button btn;
		btn = (Button) findViewById(R.id.btnCancel);
		btn.setOnClickListener(new EditHostCancelListener(this));

		btn = (Button) findViewById(R.id.btnOk);
		btn.setOnClickListener(new EditHostSaveListener(this));
	}
}

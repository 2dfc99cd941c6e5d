package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import ua.cv.westward.networktools.util.ActiveTabLauncher;

/**
 * This activity displays the "What's new" information.
 */
public class WhatsNewActivity extends Activity {

    /**
     * True when the active tab should be started on close.
     */
    private boolean useForwarding;

    /**
     * Starts the active tab or finishes the activity.
     */
    final void saveAndFinish() {
        SharedPreferences prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);

        // If forwarding is requested then starts the active tab.
        if (useForwarding) {
            ActiveTabLauncher.launchActiveTab(this, prefs);
        } else {
            finish();
        }
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    /**
     * Called when the activity is first created.
     * @param savedInstanceState The Bundle object that is being used to save activity's data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new);

        Intent intent = getIntent();
        // Defaults to false when the extra is missing.
        useForwarding = intent.getBooleanExtra("use_forwarding", false);

        // Set OK button click listener.
        Button btn = (Button) findViewById(R.id.ok_btn);
        btn.setOnClickListener(new WhatsNewClickListener(this));

        // Enable links in the TextViews.
        TextView tv = (TextView) findViewById(R.id.whats_new_text);
        // Without a movement method, links in the text show up but can't be clicked.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}

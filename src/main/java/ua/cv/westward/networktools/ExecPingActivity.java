/*
 * Runs the ping command for one host and shows its output in a console view that can be restarted,
 * copied or shared. onCreate builds the command line from the host passed in the intent and the
 * stored preferences, then starts a run at once. Each run is an ExecPingTask fed the command and
 * Settings, and onPingFinished restores the button and drops the task. The button icon and the
 * pingTask field together track whether a run is active, and onPause cancels any run still going.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Settings;
import ua.cv.westward.networktools.util.InputUtils;

/**
 * Активность вывода статистики хоста.
 */
public class ExecPingActivity extends Activity {
    // Текст команды
    private String command;

    private Settings settings;

    TextView consoleTextView;

    ImageButton startStopButton;

    ExecPingTask pingTask;

    /**
     * Запуск команды ping.
     */
    final void startPing() {
        // The console is cleared so output from an earlier run is not mixed with the new one.
        consoleTextView.setText("");
        startStopButton.setImageResource(R.drawable.ic_slash);

        // A fresh task is made per run because an AsyncTask instance can be executed only once.
        pingTask = new ExecPingTask(this);
        pingTask.execute(command, settings);
    }

    /**
     * Завершение команды ping.
     */
    final void onPingFinished() {
        startStopButton.setImageResource(R.drawable.ic_blue_arrow);
        // Clearing the field lets onPause skip cancelling a task that has already ended.
        pingTask = null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_send_to:
                InputUtils.shareText(this, consoleTextView.getText().toString());
                break;
            case R.id.menu_clipboard_copy:
                InputUtils.copyToClipboard(this, consoleTextView.getText().toString());
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ping);

        SharedPreferences prefs =
                getSharedPreferences("NetworkTools", MODE_PRIVATE);
        settings = new Settings(prefs);

        // Хост
        Intent intent = getIntent();
        String h = intent.getStringExtra("ua.cv.westward.networktools.host_data");
        StringBuilder sb = new StringBuilder();
        sb.append("ping ");
        // Example: with the defaults, PING_COUNT "-c3" and PING_NAMES true, host example.org gives
        // "ping -c3 example.org"; with PING_NAMES false it gives "ping -c3 -n example.org".
        sb.append(prefs.getString("PING_COUNT", "-c3"));
        sb.append(" ");
        if (!prefs.getBoolean("PING_NAMES", true)) {
            sb.append("-n ");
        }
        sb.append(h);
        command = sb.toString();

        TextView titleTextView = (TextView) findViewById(R.id.consoleTitleTextView);
        titleTextView.setText(command);

        startStopButton = (ImageButton) findViewById(R.id.consoleStartStopButton);
        startStopButton.setOnClickListener(new ExecPingClickListener(this));

        consoleTextView = (TextView) findViewById(R.id.consoleTextView);
        registerForContextMenu(consoleTextView);

        startPing();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.copy_send_context_menu, menu);
        menu.setHeaderTitle("Ping");
    }

    @Override
    protected void onPause() {
        // cancel(true) also interrupts the worker thread, so leaving the screen stops the ping
        // instead of letting it keep running in the background.
        if ((pingTask != null) && (pingTask.getStatus() != AsyncTask.Status.FINISHED)) {
            pingTask.cancel(true);
        }
        super.onPause();
    }
}

/*
 * Runs a traceroute-style trace for one host and lists one row per hop. onCreate reads the hop
 * limit and name option from preferences and builds a command template for a single ping with the
 * TTL left as %d. It then starts a PingTraceTask with that template, the hop limit and Settings.
 * addHop appends a numbered row, updateLastHop fills that row's host name, and onTraceFinished
 * restores the button and drops the task. hops, hopCount and hopAdapter are shared state that
 * startTrace resets before each run, and onPause cancels a run still in progress.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ua.cv.westward.networktools.adapter.TracerouteAdapter;
import ua.cv.westward.networktools.types.Settings;
import ua.cv.westward.networktools.util.InputUtils;

public class ExecTraceActivity extends Activity {
    private Settings settings;

    // Максимальное число хопов
    private int maxHops;

    // Текст команды
    private String command;

    // Хост
    private String host;

    ImageButton startStopButton;

    PingTraceTask traceTask;


    /**
     * Список результатов работы трассировки хоста.
     */
    ArrayList hops;

    // Адаптер списка.
    TracerouteAdapter hopAdapter;

    // Число полученных хопов
    int hopCount;

    private ListView traceListView;

    private TextView titleTextView;

    /**
     * Возвращает анализируемый набор трасс в виде строки.
     */
    private String copyText() {
        // Output example: title "traceroute example.org", a blank line, then one "number name"
        // line per hop such as "1 gateway", all with CRLF line ends.
        StringBuilder buf = new StringBuilder();
        buf.append(titleTextView.getText());
        buf.append("\r\n\r\n");
        for (Object o : hops) {
            TraceRow tr = (TraceRow) o;
            buf.append(tr.hopNumber);
            buf.append(' ');
            buf.append(tr.hostName);
            buf.append("\r\n");
        }
        return buf.toString();
    }

    /**
     * Установка имени хоста для последнего хопа.
     */
    final void updateLastHop(String hostName) {
        ((TraceRow) hops.get(hopCount - 1)).hostName = hostName;
        // The row updated above is at index hopCount - 1, the last one added by addHop, so at
        // least one addHop must follow each startTrace before this call; the adapter is then told
        // to redraw the changed name.
        hopAdapter.notifyDataSetChanged();
    }

    /**
     * Запуск команды traceroute.
     */
    final void startTrace() {
        // Resetting the counter and the list lets a restarted trace number hops from 1 again; the
        // adapter is notified only when rows were actually removed.
        hopCount = 0;

        if (!hops.isEmpty()) {
            hops.clear();
            hopAdapter.notifyDataSetChanged();
        }

        startStopButton.setImageResource(R.drawable.ic_slash);

        traceTask = new PingTraceTask(this);
        traceTask.execute(command, maxHops, settings);
    }

    /**
     * Завершение команды traceroute.
     */
    final void onTraceFinished() {
        startStopButton.setImageResource(R.drawable.ic_blue_arrow);
        traceTask = null;
    }

    /**
     * Добавление нового хопа в список.
     */
    final void addHop() {
        // The counter is raised first, so rows are numbered from 1 and the new row's number equals
        // the list size: after three calls the list holds rows 1, 2 and 3.
        hopCount++;
        TraceRow tr = new TraceRow(this, hopCount);
        hops.add(tr);
        hopAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_send_to:
                InputUtils.shareText(this, copyText());
                break;
            case R.id.menu_clipboard_copy:
                InputUtils.copyToClipboard(this, copyText());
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

        setContentView(R.layout.traceroute);
        traceListView = (ListView) findViewById(R.id.traceListView);
        startStopButton = (ImageButton) findViewById(R.id.consoleStartStopButton);

        SharedPreferences prefs =
                getSharedPreferences("NetworkTools", MODE_PRIVATE);
        this.settings = new Settings(prefs);

        // The hop limit is stored as text; a value that is not a whole number makes parseInt throw
        // NumberFormatException here.
        maxHops = Integer.parseInt(prefs.getString("TRACE_HOPS", "30"));

        // Хост
        Intent intent = getIntent();
        host = intent.getStringExtra("ua.cv.westward.networktools.host_data");

        // Example: host example.org with TRACE_NAMES true gives "ping -c1 -t%d
        // example.org\nexit\n"; with it false "-n " is inserted before the host.
        StringBuilder sb = new StringBuilder();
        sb.append("ping ");
        sb.append("-c1");
        // Шаблон TTL, подставляется номер хопа
        sb.append(" -t%d ");
        if (!prefs.getBoolean("TRACE_NAMES", true)) {
            sb.append("-n ");
        }
        sb.append(host);
        sb.append("\n");
        sb.append("exit");
        sb.append("\n");
        command = sb.toString();

        titleTextView = (TextView) findViewById(R.id.consoleTitleTextView);
        titleTextView.setText("traceroute " + host);

        startStopButton.setOnClickListener(new ExecTraceClickListener(this));

        // The list and adapter must exist before startTrace, which clears the list and notifies
        // the adapter.
        hops = new ArrayList();
        hopAdapter = new TracerouteAdapter(this, hops);
        traceListView.setAdapter(hopAdapter);
        registerForContextMenu(traceListView);

        startTrace();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.copy_send_context_menu, menu);
        menu.setHeaderTitle("Traceroute");
    }

    @Override
    protected void onPause() {
        if ((traceTask != null) && traceTask.getStatus() != AsyncTask.Status.FINISHED) {
            traceTask.cancel(true);
        }
        super.onPause();
    }
}

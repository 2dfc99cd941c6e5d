/*
 * Lists the recorded check events of one host, filtered by result kind, and lets the user change
 * the filter, delete the host's events or send them as CSV text. onCreate reads the Host from the
 * intent, opens the shared HostDatabase helper, loads the filter and monitoring flag from
 * preferences and binds a managed HistoryCursor to the list. The filter dialog is built on the
 * same three-flag filter array and its listeners are constructed with this activity. While the
 * screen is visible and monitoring is on, a receiver for the update broadcast action is
 * registered.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import ua.cv.westward.networktools.adapter.HistoryCursorAdapter;
import ua.cv.westward.networktools.database.HistoryCursor;
import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.types.Host;

/**
 * Модальный диалог со списком событий по хосту.
 */
public class HistoryActivity extends Activity {
    /**
     * Фильтры вывода записей о событиях:
     *   [0] - OK
     *   [1] - Error
     *   [2] - Conn Error
     */
    final boolean[] filter = new boolean[3];

    // Хост для вывода
    Host host;

    ListView historyList;

    HostDatabase dbHelper;

    BroadcastReceiver updateReceiver = new HistoryReceiver(this);

    /**
     * True only when history recording is enabled in preferences and for this host; set in
     * loadFilterPrefs and read by onStart and onStop to decide on the receiver.
     */
    private boolean monitoring;

    /**
     * Возвращает строку заголовка
     */
    private String buildTitle(String hostName) {
        return new StringBuilder(getString(R.string.window_history_title))
                .append(' ')
                .append(hostName)
                .toString();
    }

    /**
     * Загрузка установок фильтра.
     */
    final void loadFilterPrefs() {
        SharedPreferences prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);

        // Признак мониторинга
        monitoring =
            prefs.getBoolean("HISTORY_ENABLED", false) && host.isRecordHistory();

        // Настройки фильтра
        Arrays.fill(filter, false);
        // Flags are cleared first and then set from preferences; each defaults to true, so with
        // nothing saved all three event kinds are shown.
        if (prefs.getBoolean("HISTORY_OK", true)) {
            filter[0] = true;
        }
        if (prefs.getBoolean("HISTORY_ERR", true)) {
            filter[1] = true;
        }
        if (prefs.getBoolean("HISTORY_CONN", true)) {
            filter[2] = true;
        }
    }

    final void refreshCursor() {
        HistoryCursorAdapter adapter = (HistoryCursorAdapter) historyList.getAdapter();
        Cursor c = adapter.getCursor();
        // Re-runs the cursor's existing query, so the filter in effect is kept; used after a
        // delete so the removed rows leave the list.
        c.requery();
    }

    /**
     * Сохранение установок фильтра.
     */
    final void saveFilterPrefs() {
        SharedPreferences.Editor editor =
                getSharedPreferences("NetworkTools", MODE_PRIVATE).edit();
        editor.putBoolean("HISTORY_OK", filter[0]);
        editor.putBoolean("HISTORY_ERR", filter[1]);
        editor.putBoolean("HISTORY_CONN", filter[2]);
        // commit writes synchronously and stores the flags under the same keys loadFilterPrefs
        // reads.
        editor.commit();
    }

    /**
     * Повторная выборка записей с текущим фильтром.
     */
    final void applyFilter() {
        HistoryCursorAdapter adapter = (HistoryCursorAdapter) historyList.getAdapter();
        Cursor c = adapter.getCursor();
        if (c != null) {
            // The old cursor is released from activity management before the swap; changeCursor
            // then closes it and binds the new query built with the current filter.
            stopManagingCursor(c);
        }
        HistoryCursor hc = dbHelper.getHistory(host.id, filter);
        startManagingCursor(hc);
        adapter.changeCursor(hc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        // Получаем данные хоста из интента
        Intent intent = getIntent();
        // The intent must carry the Host; its id selects the history rows and its record flag
        // feeds the monitoring flag.
        host = (Host) intent.getParcelableExtra("ua.cv.westward.networktools.host_data");

        // Подключаемся к БД
        dbHelper = HostDatabase.getInstance(getApplicationContext());
        dbHelper.open();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(buildTitle(host.getHostName()));

        // Настройки фильтра событий
        loadFilterPrefs();

        // Выбираем записи
        long hostId = host.id;
        historyList = (ListView) findViewById(R.id.history_list_view);
        historyList.setEmptyView(findViewById(R.id.empty_view));
        // The filter must be loaded before this query because getHistory takes the filter array;
        // startManagingCursor ties the cursor's lifetime to the activity.
        HistoryCursor hc = dbHelper.getHistory(hostId, filter);
        startManagingCursor(hc);
        HistoryCursorAdapter adapter = new HistoryCursorAdapter(this, hc);
        historyList.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: // Диалог фильтра истории
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_history_filter_title);
                // The filter array is passed as the checked states, so the dialog starts from the
                // flags in effect; the activity creates this dialog once for id 1 and reuses it on
                // later showDialog calls.
                builder.setMultiChoiceItems(
                        R.array.history_filter,
                        filter,
                        new HistoryMultiChoiceListener(this));
                builder.setNegativeButton(
                        android.R.string.cancel,
                        new HistoryFilterCancelListener(this));
                builder.setPositiveButton(
                        android.R.string.ok,
                        new HistoryFilterOkListener(this));
                dialog = builder.create();
                break;
        }
        // Any id other than 1 yields null.
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_filter_history:
                showDialog(1);
                result = true;
                break;
            case R.id.menu_delete_history:
                // Removes every HISTORY row of this host whatever the filter, then requeries so
                // the list empties.
                dbHelper.database.delete("HISTORY", "host_id=?",
                        new String[] {Long.toString(host.id)});
                refreshCursor();
                result = true;
                break;
            case R.id.menu_export_history:
                HistoryCursorAdapter adapter = (HistoryCursorAdapter) historyList.getAdapter();
                HistoryCursor hc = (HistoryCursor) adapter.getCursor();
                // Export runs only when the cursor has at least one row; otherwise nothing is
                // sent, but the item still counts as handled.
                if ((hc != null) && hc.moveToFirst()) {
                    StringBuilder body = new StringBuilder();

                    DateFormat df = SimpleDateFormat.getDateTimeInstance();
                    do {
                        // Время
                        body.append(df.format(hc.getLong(2)));
                        body.append(',');
                        // Результат
                        body.append('"').append(hc.getString(4)).append('"');
                        body.append(',');
                        // Сообщение
                        body.append(hc.getString(3));
                        body.append("\r\n");
                    } while (hc.moveToNext());

                    // Формируем интент на отсылку содержимого
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/csv");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildTitle(host.getHostName()));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                    startActivity(Intent.createChooser(
                        emailIntent, getString(R.string.dialog_send_title)));
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered only when monitoring, which onCreate has already set through loadFilterPrefs
        // before onStart runs.
        if (monitoring) {
            IntentFilter filter = new IntentFilter(
                    "ua.cv.westward.networktools.monitorservice.update");
            registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (monitoring) {
            try {
                unregisterReceiver(updateReceiver);
            } catch (IllegalArgumentException e) {
                // Игнорируем, приемник не зарегистрирован
            }
        }
    }
}

/*
 * Fills an edit form for one host record passed in the starting intent, so the user can change its
 * address, description, check type, interval, group and history flag. onCreate opens the shared
 * HostDatabase helper, reads the Host parcel and copies each of its fields into the matching
 * widget. It then attaches the spinner and button listeners, which are constructed with this
 * activity and so can reach the widget fields and the host. onDestroy closes the database helper
 * opened in onCreate.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.params.ParamsInput;
import ua.cv.westward.networktools.types.Host;
import ua.cv.westward.networktools.types.Interval;
import ua.cv.westward.networktools.types.ServiceType;
import ua.cv.westward.networktools.util.SpinnerAdapters;

/**
 * Модальный диалог редактирование данных хоста.
 */
public class EditMonitorActivity extends Activity {
    // Поля ввода
    EditText hostEditText;

    EditText descriptionEditText;

    Spinner serviceSpinner;

    Spinner intervalSpinner;

    Spinner groupSpinner;

    CheckBox historyCheckBox;

    LinearLayout holder;

    /**
     * Opened in onCreate and closed in onDestroy, so it is usable by the listeners for as long as
     * the form exists.
     */
    HostDatabase dbHelper;

    // Хост для редактирования
    Host host;

    // Эти переменные создаются в onCreate
    ServiceType[] services;

    Interval[] intervals;

    Interval interval;

    ParamsInput paramsInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_monitor);

        // Подключаемся к БД
        dbHelper = HostDatabase.getInstance(getApplicationContext());
        dbHelper.open();

        // Получаем данные хоста из интента
        Intent intent = getIntent();
        // The intent must carry a Host under this key; without it host is null and the next line
        // throws.
        host = (Host) intent.getParcelableExtra("ua.cv.westward.networktools.host_data");
        interval = host.interval;

        // Устанавливаем заголовок
        TextView h = (TextView) findViewById(R.id.titleTextView);
        // An empty host name marks a record that has not been created yet, so the title reads as a
        // new host instead of an edit.
        if (host.getHostName().equals("")) { // Новый хост
            h.setText(R.string.dialog_newhost_title);
        } else { // Редактирование существующего
            h.setText(R.string.dialog_edithost_title);
        }

        holder = (LinearLayout) findViewById(R.id.holder);

        // Поле хоста
        hostEditText = (EditText) findViewById(R.id.hostEdit);
        hostEditText.setText(host.getUrlString());

        // Поле описания
        descriptionEditText = (EditText) findViewById(R.id.descriptionEdit);
        descriptionEditText.setText(host.description);

        // Все типы мониторинга
        services = ServiceType.values();

        // Список типов мониторингов
        serviceSpinner = (Spinner) findViewById(R.id.serviceSpinner);
        serviceSpinner.setAdapter(SpinnerAdapters.createAdapter(this, services));

        serviceSpinner.setPromptId(R.string.dialog_service_label);

        ServiceType selectedSvc = host.checkType;
        // The adapter lists ServiceType.values() in declaration order, so a constant's ordinal is
        // its spinner position; for example the third constant, ordinal 2, selects row 2.
        serviceSpinner.setSelection(selectedSvc.ordinal());
        serviceSpinner.setOnItemSelectedListener(new EditMonitorItemSelectedListener(this));

        // Список возможных интервалов
        intervals = Interval.values();

        intervalSpinner = (Spinner) findViewById(R.id.intervalSpinner);
        intervalSpinner.setAdapter(SpinnerAdapters.createAdapter(this, intervals));
        intervalSpinner.setPromptId(R.string.dialog_interval_label);

        Interval currentInterval = host.interval;
        // Same ordinal-to-position rule as the service spinner, since this adapter lists
        // Interval.values() in order.
        intervalSpinner.setSelection(currentInterval.ordinal());

        // Список групп
        groupSpinner = (Spinner) findViewById(R.id.groupSpinner);
        GroupSpinnerAdapter adapter =
                new GroupSpinnerAdapter(this, this, host.groupId);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setPromptId(R.string.dialog_group_label);
        // The adapter is built with host.groupId and exposes the matching row as selectedPosition,
        // which is read only after construction.
        groupSpinner.setSelection(adapter.selectedPosition);

        // Флаг записи истории
        historyCheckBox = (CheckBox) findViewById(R.id.historyCheckBox);
        historyCheckBox.setChecked(host.isRecordHistory());

        // Кнопки ОК и Отмена
        Button b = (Button) findViewById(R.id.btnCancel);
        b.setOnClickListener(new EditMonitorCancelListener(this));

        b = (Button) findViewById(R.id.btnOk);
        b.setOnClickListener(new EditMonitorSaveListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null)
            dbHelper.close();
    }

}

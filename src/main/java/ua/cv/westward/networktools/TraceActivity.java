/*
 * Lists the saved traceroute hosts: it sets the trace layout, loads hosts of type TRACE,
 * initializes the list and sets ExecTraceActivity as hostEditClass for the base class.
 */
package ua.cv.westward.networktools;

import android.os.Bundle;

import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostType;

/**
 * Активность TraceRoute.
 */
public class TraceActivity extends BaseHostListActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    /* Загрузить список хостов при запуске */
    super.onCreate(savedInstanceState);
    setContentView(R.layout.traceroute_list);
    loadGroup(new HostSelection(HostType.TRACE));
    initListView();
    hostEditClass = ExecTraceActivity.class;
  }

}

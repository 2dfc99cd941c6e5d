/*
 * Lists the saved ping hosts: it sets the ping layout, loads hosts of type PING, initializes the
 * list and sets ExecPingActivity as hostEditClass for the base class.
 */
package ua.cv.westward.networktools;

import android.os.Bundle;

import ua.cv.westward.networktools.database.HostSelection;
import ua.cv.westward.networktools.database.HostType;

/**
 * Активность Ping.
 */
public class PingActivity extends BaseHostListActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ping_list);
    loadGroup(new HostSelection(HostType.PING));
    initListView();
    hostEditClass = ExecPingActivity.class;
  }
}

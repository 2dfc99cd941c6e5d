/*
 * Builds a WHERE clause for HOSTS that starts with the host-type condition, and callers append
 * further conditions joined by AND. For example, MONITOR with the interval filter becomes
 * "_type='MONITOR' AND interval2>0".
 */
package ua.cv.westward.networktools.database;

public final class HostSelection {

  public StringBuilder clause = new StringBuilder();
  public HostType type;

  public HostSelection(HostType type) {
    this.type = type;
    clause.append(type.clause);
  }

  public void appendIntervalFilter() {
    clause.append(" AND ");
    clause.append("interval2");
    clause.append(">0");
  }
}

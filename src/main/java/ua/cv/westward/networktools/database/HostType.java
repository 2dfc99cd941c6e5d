package ua.cv.westward.networktools.database;

/**
 * The kinds of host row. insertHost stores name() in _type, which matches the literal that each
 * clause tests.
 */
public enum HostType {

  MONITOR("_type='MONITOR'"),
  PING("_type='PING'"),
  TRACE("_type='TRACE'");
  /**
   * The SQL "WHERE" clause.
   */
  final String clause;

  private HostType(String clause) {
    this.clause = clause;
  }
}

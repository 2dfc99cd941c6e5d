package ua.cv.westward.networktools.database;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.types.LabelProvider;

/**
 * Sort choices for host lists. Each one pairs an ORDER BY fragment, which is appended verbatim to
 * queries, with a string resource for its label. CHECK_DATE carries DESC so that the most recently
 * checked hosts come first.
 */
public enum HostSortOrder implements LabelProvider {

  HOST("host", R.string.sort_host),
  DESCRIPTION("desc", R.string.sort_description),
  CHECK_DATE("check_date DESC", R.string.sort_check_date),
  STATUS("status", R.string.sort_status);

  final String column;
  private final int titleRes;

  private HostSortOrder(String column, int titleRes) {
    this.column = column;
    this.titleRes = titleRes;
  }

  @Override
  public int getLabelRes() {
    return titleRes;
  }
}

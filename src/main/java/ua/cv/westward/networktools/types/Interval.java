/*
 * Lists check intervals, each with a label string resource and a length in milliseconds; _OFF is
 * 0, used for manual hosts. Minutes are multiplied by 60000, so _3HRS is 180 * 60000 = 10,800,000
 * ms, and the largest, _24HRS, is 86,400,000, well inside int range.
 */
package ua.cv.westward.networktools.types;

import ua.cv.westward.networktools.R;

public enum Interval implements LabelProvider {

    _OFF(R.string.interval_manual, 0),
    _1MIN(R.string.interval_1min, 1 * 60000),
    _2MIN(R.string.interval_2min, 2 * 60000),
    _3MIN(R.string.interval_3min, 3 * 60000),
    _4MIN(R.string.interval_4min, 4 * 60000),
    _5MIN(R.string.interval_5min, 5 * 60000),
    _10MIN(R.string.interval_10min, 10 * 60000),
    _15MIN(R.string.interval_15min, 15 * 60000),
    _30MIN(R.string.interval_30min, 30 * 60000),
    _1HRS(R.string.interval_1hour, 60 * 60000),
    _3HRS(R.string.interval_3hours, 180 * 60000),
    _6HRS(R.string.interval_6hours, 360 * 60000),
    _12HRS(R.string.interval_12hours, 720 * 60000),
    _24HRS(R.string.interval_24hours, 1440 * 60000);

    public final int labelRes;
    /**
     * This field is package-private and is read through Host.getIntervalMillis, which widens it to
     * long.
     */
    final int intervalMillis;

    Interval(int labelRes, int intervalMillis) {
        this.labelRes = labelRes;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final int getLabelRes() {
        return labelRes;
    }
}

/*
 * Supplies a string resource id for a value's display label, as Interval does.
 */
package ua.cv.westward.networktools.types;

public interface LabelProvider {

    public abstract int getLabelRes();
}

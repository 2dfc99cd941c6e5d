/*
 * Contract for a check's parameter panel: build it from stored values, validate input, and produce
 * encoded parameters.
 */
package ua.cv.westward.networktools.params;

import android.view.ViewGroup;

import java.util.Map;

public interface ParamsInput {
    public void inflate(ViewGroup layout, Map params);
    public boolean hasValue();
    public String getMissingMessage();
    public String getEncodedParams();
}

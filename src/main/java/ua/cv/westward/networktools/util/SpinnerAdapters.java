/*
 * Builds a spinner ArrayAdapter whose entries are the label strings of the given items, resolved
 * from their resource ids. Entries keep the argument order, so a spinner position equals the
 * item's index in the array.
 */
package ua.cv.westward.networktools.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import ua.cv.westward.networktools.types.LabelProvider;

public abstract class SpinnerAdapters {

    public static ArrayAdapter createAdapter(Context cx, LabelProvider ...items) {
        ArrayAdapter adapter = new ArrayAdapter(cx, android.R.layout.simple_spinner_item);
        for (LabelProvider item: items) {
            adapter.add(cx.getString(item.getLabelRes()));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}

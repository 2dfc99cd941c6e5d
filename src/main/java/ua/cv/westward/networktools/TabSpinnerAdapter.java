/*
 * Spinner adapter that shows one entry per Tab constant, in declaration order, with each row
 * displaying that tab's title resource.
 */
package ua.cv.westward.networktools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ua.cv.westward.networktools.types.Tab;

final class TabSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    TabSpinnerAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds both the closed view and the drop-down rows from the same drop-down layout. A
     * recycled view is reused as is, since that layout's root is a TextView and only its text
     * changes.
     */
    private View createView(final int itemPosition, final View convertView, final ViewGroup parent) {
        final TextView rv;
        if (convertView == null) {
            rv = (TextView) this.inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        } else {
            rv = (TextView) convertView;
        }
        final Tab tab = (Tab) this.getItem(itemPosition);
        rv.setText(tab.titleRes);
        return rv;
    }

    @Override
    public final int getCount() { return Tab.values().length; }

    @Override
    public final View getDropDownView(final int itemPosition, final View convertView, final ViewGroup parent) {
        return this.createView(itemPosition, convertView, parent);
    }

    @Override
    public final Object getItem(final int itemPosition) {
        // values() returns a new array on each call. A position outside 0 to count minus one
        // throws ArrayIndexOutOfBoundsException.
        final Tab[] data = Tab.values();
        return data[itemPosition];
    }

    @Override
    public final long getItemId(final int position) {
        // The id is simply the position, so ids follow enum order.
        return position;
    }

    @Override
    public final View getView(final int itemPosition, final View convertView, final ViewGroup parent) {
        return this.createView(itemPosition, convertView, parent);
    }
}

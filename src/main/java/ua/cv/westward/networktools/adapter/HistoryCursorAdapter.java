/*
 * Binds history rows from a cursor to list items: newView inflates history_list_item and stores a
 * StatusHolder in its tag, and bindView fills that holder's status icon, date, message and
 * connection texts from the "result", "date", "message" and "connection" columns.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.text.SimpleDateFormat;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.holder.StatusHolder;
import ua.cv.westward.networktools.types.HostStatus;

public final class HistoryCursorAdapter extends CursorAdapter {

    public HistoryCursorAdapter(final Context cx, final Cursor cursor) {
        super(cx, cursor, true);
        inflater = LayoutInflater.from(cx);
    }

    @Override
    public final void bindView(final View view, final Context cx,
            final Cursor cursor) {
        StatusHolder holder = (StatusHolder) view.getTag();
        // Views without a StatusHolder tag are left unchanged.
        if (holder != null) {
            final int result = cursor.getColumnIndex("result");
            // The "result" text must match a HostStatus constant name exactly, or valueOf throws
            // IllegalArgumentException.
            HostStatus estatus = HostStatus.valueOf(cursor.getString(result));
            holder.statusIcon.setImageResource(estatus.iconRes);

            final int date = cursor.getColumnIndex("date");
            final long ldate = cursor.getLong(date);
            // The date is in epoch milliseconds; a value of 0 or less leaves the date text as it
            // was. Otherwise the boxed long is formatted with the default pattern and locale.
            if (ldate > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat();
                String dstr = sdf.format(ldate);
                holder.dateText.setText(dstr);                
            }
            int msg = cursor.getColumnIndex("message");
            holder.line1Text.setText(cursor.getString(msg));

            int cn = cursor.getColumnIndex("connection");
            holder.networkText.setText(cursor.getString(cn));
        }
    }

    @Override
    public final View newView(final Context cx, final Cursor cursor, final ViewGroup parent) {
        View view = inflater.inflate(R.layout.history_list_item, parent, false);
        StatusHolder holder = new StatusHolder(view);
        view.setTag(holder);
        return view;
    }

    private final LayoutInflater inflater;
}

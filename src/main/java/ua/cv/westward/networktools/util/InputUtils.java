package ua.cv.westward.networktools.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.Calendar;

import ua.cv.westward.networktools.R;

public final class InputUtils {

    public static boolean isEmpty(String value) {
        // Whitespace-only text counts as empty, and null counts as empty too.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Returns the trimmed text of the field.
     */
    public static String getInputText(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Returns the trimmed address without any leading "scheme://", e.g. "http://a.org/x" gives
     * "a.org/x".
     */
    public static String sanitize(String address) {
        return address.trim().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
    }

    public static void copyToClipboard(Context cx, String text) {
        ClipboardManager clipboard = (ClipboardManager) cx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null; only the plain text is set.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Offers the text to the apps that can send it.
     */
    public static void shareText(Context cx, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        cx.startActivity(Intent.createChooser(intent, cx.getString(R.string.dialog_send_title)));
    }

    /**
     * Returns the time that lies the given number of days from now; historyKeep is negative, so
     * the cutoff is in the past.
     */
    public static long cutoffFor(int historyKeep) {
        Calendar calendar = Calendar.getInstance();
        // add() rolls over months and years. For example, -30 on the 10th lands in the previous
        // month, and 0 gives now.
        calendar.add(Calendar.DAY_OF_MONTH, historyKeep);
        return calendar.getTimeInMillis();
    }
}

/*
 * Builds AlertDialogs and toasts from string resources. OK presses go through small listener
 * classes that call the caller's View.OnClickListener and then cancel the dialog, while Cancel and
 * Close buttons use CancelClickListener. showSortDialog only creates its dialog and leaves showing
 * it to the caller; the other dialog builders show theirs at once.
 */
package ua.cv.westward.networktools.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.adapter.ChoiceAdapter;
import ua.cv.westward.networktools.types.LabelProvider;

public final class Dialogs {

    /**
     * Delegates to showMessageDialog with the confirm title, so on OK the listener is called with
     * a null view.
     */
    public static Dialog showConfirm(Context cx, int question,
            View.OnClickListener listener) {
        return showMessageDialog(cx,
            cx.getString(R.string.dialog_confirm_title), question, listener);
    }

    /**
     * Display a simple dialog with text input. The listener receives the
     * input field when the user confirms.
     */
    public static Dialog showInputDialog(Context cx, int caption,
            String defaultValue, final View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(cx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The bottom padding is 0 because the dialog's buttons follow directly below the field.
        layout.setPadding(10, 10, 10, 0);
        final EditText input = new EditText(cx);
        // Capitalizes the first letter of each sentence the user types.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setText(defaultValue);
        layout.addView(input);
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setView(layout);
        builder.setTitle(caption);
        // InputConfirmListener passes the EditText itself as the view argument, so the listener
        // reads the typed text from it.
        builder.setPositiveButton(R.string.btn_ok,
            new InputConfirmListener(listener, input));
        builder.setNegativeButton(R.string.btn_cancel,
            new CancelClickListener());
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * The header is a ready string but the caption is a resource id; OK calls the listener with a
     * null view through NullArgClickListener.
     */
    public static Dialog showMessageDialog(Context cx, String header,
            int caption, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setTitle(header);
        builder.setMessage(caption);
        builder.setNegativeButton(R.string.btn_cancel,
            new CancelClickListener());
        builder.setPositiveButton(R.string.btn_ok,
            new NullArgClickListener(listener));
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Create a sort dialog with list of choices; the dialog is not shown.
     * @return created dialog
     */
    public static Dialog showSortDialog(Context cx, final LabelProvider[] items, final int selected,
            final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setTitle(R.string.menu_sort_title);
        // selected is the index of the preselected row. Tapping a row forwards its index to the
        // listener and then cancels the dialog, so no OK button is needed.
        builder.setSingleChoiceItems(new ChoiceAdapter(cx, items), selected,
            new ForwardingClickListener(listener));
        builder.setNegativeButton(R.string.btn_cancel,
            new CancelClickListener());
        return builder.create();
    }

    public static void showToast(Context cx, int resId) {
        // LENGTH_LONG keeps the message up for the longer of the two standard toast durations.
        Toast.makeText(cx, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context cx, String msg) {
        Toast.makeText(cx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a plain message with a Close button.
     */
    public static void showMessage(Context cx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.btn_close,
            new CancelClickListener());
        // Unlike showMessageDialog, this does not return the dialog, so the caller cannot dismiss
        // it from code.
        builder.create().show();
    }

    /**
     * Same Close behaviour as showMessage, but it adds the alert icon and the warning title.
     */
    public static void showWarning(Context cx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setIcon(R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.dialog_warning_title);
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.btn_close,
            new CancelClickListener());
        AlertDialog alert = builder.create();
        alert.show();
    }
}

/*
 * Shows a donation screen with two payment buttons and an OK button, each wired to a listener that
 * receives this activity. Dialog ids 20 and 21 build option lists from the donate_wmz_items and
 * donate_paypal_items string arrays. Both lists go through createOptionsDialog, which gives each
 * one a Cancel button. openUrl lets listeners open a chosen address with whatever activity handles
 * ACTION_VIEW.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

public class DonationActivity extends Activity {
	
	 // Alert Dialog list
    private AlertDialog createOptionsDialog(String[] options, DialogInterface.OnClickListener listener) {
        // A tapped item calls the given listener with its index in options; Cancel goes to
        // DonationDismissListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_select_option_title);
        builder.setItems(options, listener);
        builder.setNegativeButton(R.string.btn_cancel, new DonationDismissListener(this));

        return builder.create();
    }

    // Opens the given address in a viewer activity
    static void openUrl(DonationActivity activity, String url) {
        // Uri.parse does not validate the string; if no installed app can view the result,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donation);

        // Set button click listeners
        Button paypalBtn = (Button) findViewById(R.id.paypalButton);
        paypalBtn.setOnClickListener(new DonationPaypalListener(this));

        Button wmzBtn = (Button) findViewById(R.id.wmzButton);
        wmzBtn.setOnClickListener(new DonationWmzListener(this));

        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new DonationCloseListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Ids other than 20 and 21 yield null, meaning no dialog is created.
        AlertDialog dialog;

            switch (id)
            {
                case 20:
                {
                    DialogInterface.OnClickListener l = new DonationWmzDialogListener(this);
                    String[] items = getResources().getStringArray(R.array.donate_wmz_items);
                    dialog = createOptionsDialog(items, l);
                    break;
                }
                case 21:
                {
                    DialogInterface.OnClickListener l = new DonationPaypalDialogListener(this);
                    String[] items = getResources().getStringArray(R.array.donate_paypal_items);
                    dialog = createOptionsDialog(items, l);
                    break;
                }
                default:
                {
                    dialog = null;
                }
            }

        return dialog;
    }
}

/*
 * Looks up whois data for a typed domain. The text becomes a server name built from its top-level
 * domain, and that name and the query go in a Bundle to loader 0, whose String result fills the
 * output view. The output offers a copy and share context menu. A HasResults flag saved with the
 * instance state lets a recreated activity rebuild the same Bundle from the restored input and
 * reattach to the loader.
 */
package ua.cv.westward.networktools;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;
import ua.cv.westward.networktools.util.ConnectivityUtil;

public class WhoisActivity extends BaseToolbarActivity implements LoaderManager.LoaderCallbacks<Object> {

    EditText hostInput;

    TextView outputView;

    private Button startButton;

    /** Set true if whois output received. */
    private boolean hasResults;

    /**
     * Hides the keyboard and starts the whois query.
     */
    void startQuery() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(hostInput.getWindowToken(), 0);
        outputView.setText("");
        // Without a network only a toast is shown, and the output has already been cleared.
        if (!ConnectivityUtil.isNetworkAvailable(this)) {
            Dialogs.showToast(this, R.string.msg_network_unavailable);
        } else {
            try {
                Bundle queryBundle = buildQueryBundle();
                // restartLoader drops any existing loader 0 so the new arguments take effect. An
                // invalid name from either validation step only shows a toast.
                getSupportLoaderManager().restartLoader(0, queryBundle, this);
            } catch (Exception e) {
                Dialogs.showToast(this, R.string.msg_invalid_host_name);
            }
        }
    }

    /**
     * Builds the loader arguments: the whois server of the top-level domain and the query.
     */
    final Bundle buildQueryBundle() throws Exception {
        final String query = InputUtils.getInputText(hostInput);
        // This index is one past the last dot, where the top-level domain starts. For example,
        // example.com gives 8, and the server becomes com.whois-servers.net.
        final int dotIndex = query.lastIndexOf('.') + 1;

        // Validate TLD length
        if (dotIndex <= 1 || dotIndex >= query.length() || query.indexOf(' ') != -1) {
            // Rejected inputs are a name with no dot (index 0), one whose last dot is its first
            // character (index 1), one with a trailing dot (index equal to the length), or one
            // with any space.
            throw new Exception("Incorrect domain name");
        }

        StringBuilder sb = new StringBuilder(query.substring(dotIndex));
        sb.append('.');
        sb.append("whois-servers.net");

        Bundle bundle = new Bundle();
        bundle.putString("Server", sb.toString());
        bundle.putString("Query", query);
        return bundle;
    }

    @Override
    public final Loader<Object> onCreateLoader(int id, Bundle args) {
        // Reads back the two keys written by buildQueryBundle.
        String server = args.getString("Server"),
                query = args.getString("Query");

        return new WhoisQueryTask(this, server, query);
    }

    @Override
    public final void onLoadFinished(Loader<Object> loader, Object data) {
        final String whoisOutput = (String) data;

        // Set the result text to the TextView
        outputView.setText(whoisOutput);

        // Set the flag for caching
        hasResults = true;
    }

    @Override
    public final void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        // Only the copy and share items count as handled; any other item returns false.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_clipboard_copy:
                InputUtils.copyToClipboard(this, outputView.getText().toString());
                break;

            case R.id.menu_send_to:
                InputUtils.shareText(this, outputView.getText().toString());
                break;

            default:
                handled = false;
        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whois_list);

        // TextView where whois results will appear
        outputView = (TextView) findViewById(R.id.text1);

        startButton = (Button) findViewById(R.id.start_btn);
        hostInput = (EditText) findViewById(R.id.whois_edit);

        // Long-pressing the output opens the menu built in onCreateContextMenu.
        registerForContextMenu(outputView);

        startButton.setOnClickListener(new WhoisClickListener(this));
        hostInput.setOnEditorActionListener(new WhoisEditorActionListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The input field gets its text back here, after onCreate.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // getBoolean yields false when the key was never saved.
            hasResults = savedInstanceState.getBoolean("HasResults");
            if (hasResults) {
                try {
                    Bundle queryBundle = buildQueryBundle();
                    // initLoader reconnects to loader 0 if the loader manager kept one, otherwise
                    // it starts a new query with the rebuilt arguments. A name that no longer
                    // validates is skipped silently.
                    getSupportLoaderManager().initLoader(0, queryBundle, this);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.copy_send_context_menu, menu);
        menu.setHeaderTitle("Whois");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (hasResults) {
            // The key is written only after output has arrived, so onRestoreInstanceState reads
            // false otherwise.
            outState.putBoolean("HasResults", true);
        }
    }

}

/*
 * Shows the preference screen, stored in the NetworkTools shared preferences file, and attaches
 * listener objects that take the activity to its export, import and XML export entries. Export and
 * import first require mounted external storage and then ask for confirmation. XML export writes
 * the HOSTS, GROUPS and HISTORY tables, together with the preferences, into one file under
 * Download. A change listener, registered in onCreate and removed in onDestroy, checks TRUSTED_URL
 * and unticks CHECK_TRUSTED when the value is empty or has no host part.
 */
package ua.cv.westward.networktools;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import ua.cv.westward.networktools.database.HostDatabase;
import ua.cv.westward.networktools.util.ActiveTabLauncher;
import ua.cv.westward.networktools.util.Dialogs;
import ua.cv.westward.networktools.util.InputUtils;
import ua.cv.westward.networktools.util.FileBackup;
import ua.cv.westward.networktools.util.SettingsExporter;

/**
 * Активность настроек.
 */
public class PreferencesActivity extends PreferenceActivity implements
  SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * The same file the PreferenceManager is pointed at, so change callbacks and the XML export see
   * the values this screen edits.
   */
  SharedPreferences prefs;

  /** Флажок ресурса "COPY_PREFS". */
  CheckBoxPreference copyPrefs;

  /** Запросить подтверждение экспорта настроек. */
  static void confirmExport(PreferencesActivity activity) {
    if (FileBackup.isExternalStorageMounted()) {
      Dialogs.showConfirm(activity, R.string.msg_confirm_export, new BackupClickListener(activity));
    } else {
      Dialogs.showToast(activity, R.string.msg_no_ext_storage);
    }
  }

  /** Запросить подтверждение импорта настроек. */
  static void confirmImport(PreferencesActivity activity) {
    if (FileBackup.isExternalStorageMounted()) {
      Dialogs.showConfirm(activity, R.string.msg_confirm_import, new RestoreClickListener(activity));
    } else {
      Dialogs.showToast(activity, R.string.msg_no_ext_storage);
    }
  }

  /** Экспортировать базу данных и настройки в XML файл на внешнем носителе. */
  static void exportXml(PreferencesActivity activity) {
    if (FileBackup.isExternalStorageMounted()) {
      File file = new File(Environment.getExternalStorageDirectory(), "/Download/networktools.xml");
      String[] tables = { "HOSTS", "GROUPS", "HISTORY" };
      HostDatabase database = HostDatabase.getInstance(activity);
      try {
        // The database is opened for the export and closed in finally, even when writing fails.
        // Only an IOException is reported, as a warning.
        SettingsExporter exporter = new SettingsExporter("NetworkTools v1");
        database.open();
        exporter.database = database.database;
        exporter.tables = tables;
        exporter.preferences = activity.prefs;
        exporter.export(file);
        Dialogs.showMessage(activity, "Application data export OK, see the\n/Download/networktools.xml file");
      } catch (IOException ex) {
        Dialogs.showWarning(activity, "Error during export: " + ex.getMessage());
      } finally {
        database.close();
      }
    } else {
      Dialogs.showToast(activity, R.string.msg_no_ext_storage);
    }
  }

  @Override
  public void onBackPressed() {
    // Back goes to the last active tab instead of using the default back behaviour.
    ActiveTabLauncher.launchActiveTab(this, prefs);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before addPreferencesFromResource, so that the screen reads and writes the
    // NetworkTools file rather than the default preferences file.
    getPreferenceManager().setSharedPreferencesName("NetworkTools");
    addPreferencesFromResource(R.xml.preferences);
    prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);
    prefs.registerOnSharedPreferenceChangeListener(this);
    copyPrefs = (CheckBoxPreference) findPreference("COPY_PREFS");
    Preference expBtn = findPreference("EXPORT");
    expBtn.setOnPreferenceClickListener(new PrefsExportClickListener(this));
    Preference impBtn = findPreference("IMPORT");
    impBtn.setOnPreferenceClickListener(new PrefsImportClickListener(this));
    Preference xmlBtn = findPreference("EXPORT_XML");
    xmlBtn.setOnPreferenceClickListener(new PrefsXmlExportClickListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // A value with a scheme and a host passes. A bare word parses as a URI without a host, so it
    // shows the invalid-host toast and CHECK_TRUSTED is unticked.
    if (key.equals("TRUSTED_URL")) {
      String host = sharedPreferences.getString("TRUSTED_URL", "");
      try {
        if (InputUtils.isEmpty(host)) {
          throw new URISyntaxException(host, "Empty hostname is not allowed");
        }
        URI uri = new URI(host);
        if (uri.getHost() == null) {
          throw new URISyntaxException(host, "Invalid host name");
        }
      } catch (URISyntaxException ex) {
        Dialogs.showToast(this, R.string.msg_invalid_host_name);
        CheckBoxPreference checkTrusted = (CheckBoxPreference) getPreferenceScreen()
          .findPreference("CHECK_TRUSTED");
        if (checkTrusted != null) {
          checkTrusted.setChecked(false);
        }
      }
    }
  }
}

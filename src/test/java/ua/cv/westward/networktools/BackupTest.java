/*
 * Drives the settings screen's backup jobs end to end under Robolectric. setUp redirects the app's
 * data path to this test's app data directory and stores a group so that a database file exists.
 * Each test then clicks a preference (EXPORT, IMPORT or EXPORT_XML), confirms when a dialog asks,
 * and waits for the progress dialog to close. After that it compares files on the emulated
 * external storage. Backups are expected under data/NetworkTools there, and the XML export in
 * Download. Tests that need storage call mount first, and the no-storage test sets MEDIA_REMOVED
 * instead.
 */
package ua.cv.westward.networktools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.cv.westward.networktools.database.HostDatabase;

/**
 * Backup, restore and XML export. FileBackup reaches the app's files as a device has them,
 * through Environment.getDataDirectory() + "/data/ua.cv.westward.networktools". pom.xml points
 * that directory (ANDROID_DATA) into target/, and setUp links data/ua.cv.westward.networktools
 * there to this test's app data directory, as /data/data/&lt;package&gt; is on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Context context;
    private File db;
    private File prefsFile;

    @Before
    public void setUp() throws Exception {
        // Without this, HostDatabase.getInstance below could hand back an instance opened for an
        // earlier test's application context.
        AppTest.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        File data = Environment.getDataDirectory();
        // Stops the test before it creates a symbolic link under the real /data when the data
        // directory has not been redirected.
        assertNotEquals("ANDROID_DATA must point into target/", new File("/data"), data);
        Path link = data.toPath().resolve("data/ua.cv.westward.networktools");
        Files.createDirectories(link.getParent());
        // createSymbolicLink fails when the path already exists, so a link left by an earlier test
        // is removed first; the new link must point at this test's app data directory.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(context.getApplicationInfo().dataDir));
        db = context.getDatabasePath("networktools.db");
        // The same preferences file that AppTest.prefs() writes, under the same name
        // "NetworkTools".
        prefsFile = new File(context.getApplicationInfo().dataDir, "shared_prefs/NetworkTools.xml");
        // Storing a row makes sure networktools.db exists on disk before any backup is compared
        // with it byte for byte.
        addGroup("Office");
    }

    /**
     * Opens the shared database, inserts one GROUPS row with only its name set, and closes it
     * again; calling it after a backup is how a test makes the database bytes differ from the
     * saved copy.
     */
    private void addGroup(String name) {
        HostDatabase database = HostDatabase.getInstance(context);
        database.open();
        ContentValues values = new ContentValues();
        values.put("name", name);
        database.database.insert("GROUPS", null, values);
        database.close();
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Where a backup of the named file is expected, e.g. backup("networktools.db") is
     * data/NetworkTools/networktools.db under the external storage directory.
     */
    private static File backup(String name) {
        return new File(Environment.getExternalStorageDirectory(), "data/NetworkTools/" + name);
    }

    /**
     * Calls the preference's click listener directly instead of clicking a list row, then runs the
     * main looper so any dialog or toast it posts is already shown when the caller checks.
     */
    private static void click(PreferencesActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        AppTest.idle();
    }

    /** Clicks the key, confirms, and waits until the backup task is done. */
    private static void runTask(PreferencesActivity settings, String key) throws Exception {
        click(settings, key);
        // The latest alert dialog after the click is the confirmation; its positive button starts
        // the job.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The progress dialog is taken as the one shown right after the confirmation, e.g.
        // confirmation at index 2 gives progress at index 3; waiting until it stops showing is how
        // the test knows the background job ended.
        final Dialog progress = shown.get(shown.indexOf(confirm) + 1);
        assertTrue(progress instanceof ProgressDialog);
        AppTest.waitFor(() -> !progress.isShowing());
    }

    private static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backupCopiesDatabaseAndPrefsOnlyWhenCopyPrefsIsTicked() throws Exception {
        mount();
        PreferencesActivity settings = PreferencesTest.open();

        // First export with COPY_PREFS unticked: the database must match byte for byte and no
        // preferences copy may appear.
        runTask(settings, "EXPORT");
        assertArrayEquals(bytes(db), bytes(backup("networktools.db")));
        assertFalse(backup("NetworkTools.xml").exists());

        ((CheckBoxPreference) settings.findPreference("COPY_PREFS")).setChecked(true);
        // Committing a value writes NetworkTools.xml, so prefsFile exists for the comparison
        // below.
        AppTest.prefs().edit().putString("TRUSTED_URL", "http://localhost/").commit();
        runTask(settings, "EXPORT");
        assertArrayEquals(bytes(prefsFile), bytes(backup("NetworkTools.xml")));
        // The progress dialog still being the latest alert means no warning dialog followed the
        // job.
        assertTrue("no warning", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void restoreCopiesTheBackupBack() throws Exception {
        mount();
        PreferencesActivity settings = PreferencesTest.open();
        ((CheckBoxPreference) settings.findPreference("COPY_PREFS")).setChecked(true);
        // These values differ from the ones set after the export, so a restore is visible in both
        // the database and the preferences.
        AppTest.prefs().edit().putString("TRUSTED_URL", "http://localhost/")
                .putBoolean("NOTIFY_VIBRATE", false).commit();
        runTask(settings, "EXPORT");
        byte[] savedDb = bytes(db);
        byte[] savedPrefs = bytes(prefsFile);
        addGroup("Home");
        AppTest.prefs().edit().putString("TRUSTED_URL", "http://127.0.0.1/")
                .putBoolean("NOTIFY_VIBRATE", true).commit();
        // Neither file may still equal its snapshot here; otherwise the byte comparisons after
        // IMPORT would prove nothing.
        assertFalse(Arrays.equals(savedDb, bytes(db)) || Arrays.equals(savedPrefs, bytes(prefsFile)));

        runTask(settings, "IMPORT");

        assertArrayEquals(savedDb, bytes(db));
        assertArrayEquals(savedPrefs, bytes(prefsFile));
        assertTrue("no warning", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // the app reads the restored settings, and its next save (a tab switch) keeps them
        assertFalse(AppTest.prefs().getBoolean("NOTIFY_VIBRATE", true));
        // Selecting navigation item 1 on a fresh MonitorActivity is the tab switch meant in the
        // comment above.
        Robolectric.buildActivity(MonitorActivity.class).setup().get().getActionBar().setSelectedNavigationItem(1);
        assertFalse(AppTest.prefs().getBoolean("NOTIFY_VIBRATE", true));
        // Reads the file text, so the kept value is checked on disk and not only in memory.
        assertTrue(new String(bytes(prefsFile), "UTF-8").contains("\"NOTIFY_VIBRATE\" value=\"false\""));
    }

    @Test
    public void missingBackupShowsWarningWithItsMessage() throws Exception {
        mount();
        PreferencesActivity settings = PreferencesTest.open();

        // No export runs in this test, so IMPORT finds no backup, and the warning names the
        // missing file.
        runTask(settings, "IMPORT");

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("networktools.db: backup file not found", shadowOf(warning).getMessage().toString());
    }

    @Test
    public void noExternalStorageShowsMessageForEachJob() {
        // With MEDIA_REMOVED, every one of the three jobs must answer with a toast and open no
        // dialog at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PreferencesActivity settings = PreferencesTest.open();

        for (String key : new String[] {"EXPORT", "IMPORT", "EXPORT_XML"}) {
            // Resetting makes each key's check see only the toast its own click raised.
            ShadowToast.reset();
            click(settings, key);
            assertEquals(key, settings.getString(R.string.msg_no_ext_storage), ShadowToast.getTextOfLatestToast());
            // Null means not even a confirmation dialog was shown for any key so far.
            assertNull(key, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void xmlExportWritesTablesAndPreferencesThenShowsItsMessage() throws Exception {
        mount();
        // Set before the settings open, this is the preference the XML must carry.
        AppTest.prefs().edit().putString("TRUSTED_URL", "http://localhost/").commit();
        PreferencesActivity settings = PreferencesTest.open();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");

        // No Download folder: the export fails and says why.
        click(settings, "EXPORT_XML");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Error during export: "));

        assertTrue(download.mkdirs());
        // Once the folder exists, the second export succeeds; the file is read right after click,
        // which only runs the main looper.
        click(settings, "EXPORT_XML");

        String xml = new String(bytes(new File(download, "networktools.xml")), "UTF-8");
        assertTrue(xml, xml.contains("<table name=\"HOSTS\""));
        assertTrue(xml, xml.contains("<table name=\"GROUPS\""));
        // Office is the group setUp stored, so the GROUPS table must carry its row.
        assertTrue(xml, xml.contains("name=\"Office\""));
        assertTrue(xml, xml.contains("<table name=\"HISTORY\""));
        assertTrue(xml, xml.contains("<string name=\"TRUSTED_URL\" value=\"http://localhost/\""));
        assertEquals("Application data export OK, see the\n/Download/networktools.xml file",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

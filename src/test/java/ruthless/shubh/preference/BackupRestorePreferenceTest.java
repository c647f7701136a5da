/*
 * Tests the backup and restore dialog opened from ShadeSettings. choose opens the dialog once per
 * test, taps a button and checks the document request code, 40 for backup and 41 for restore. It
 * answers that request with the cache file backup.zip, so a backup writes there and a restore
 * reads from it. A backup holds home.db and three preference files. A restore needs
 * confirmRestore, and the launcher that starts next finds the process killed. The tests then clear
 * Android's and the app's cached preference objects before starting a launcher that reads the
 * restored files. Broken, escaping and partial zips are covered too.
 */
package ruthless.shubh.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import ruthless.shubh.RuthlessPrefs;
import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.ShadeSettings;
import solritec.shade.hidden.HiddenAppsManager;
import solritec.shade.hidden.HiddenAppsStore;

@RunWith(RobolectricTestRunner.class)
public class BackupRestorePreferenceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Utilities.getPrefs(app);
    private final File zip = new File(app.getCacheDir(), "backup.zip");
    private ShadeSettings settings;
    private AlertDialog dialog;

    @Before
    public void setUp() {
        // Resets the HiddenAppsManager singleton so no instance carries over from an earlier test.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
    }

    /** Opens the dialog from the settings screen, taps a button and picks the zip as its document. */
    private void choose(int button, int requestCode) {
        // The settings screen and dialog are kept in fields, so a second choose in the same test
        // taps the same dialog again.
        if (settings == null) {
            settings = Robolectric.buildActivity(ShadeSettings.class).setup().get();
            new BackupRestorePreference().show(settings.getFragmentManager(), "pref_backup_restore");
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        dialog.findViewById(button).performClick();
        IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        // Answers the document request with RESULT_OK and the zip's file URI, as a document picker
        // would; idling then runs the handling.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces backup.zip with a zip holding this single entry.
     */
    private void writeZip(String name, byte[] data) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(data);
        }
    }

    private void confirmRestore() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupThenRestoreBringsTheSettingsBackThroughARestart() throws Exception {
        ComponentName mail = SampleApps.install("com.example.mail", "Mail");
        ComponentName zeta = SampleApps.install("com.example.zeta", "Zeta");
        String key = new ComponentKey(zeta, Process.myUserHandle()).toString();
        SampleApps.startLauncher();
        // Sets a distinct value in each of the three preference stores before the backup.
        prefs.edit().putString("pref_theme", "ocean").commit();
        RuthlessPrefs.setCustomAppName(app, mail, "Post");
        HiddenAppsStore.getInstance(app).setHiddenApps(Set.of(key));
        SampleApps.idle();

        choose(R.id.backup, 40);
        assertEquals(app.getString(R.string.settings_export_success), ShadowToast.getTextOfLatestToast());
        Set<String> entries = new TreeSet<>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(entry -> entries.add(entry.getName()));
        }
        assertEquals(Set.of("home.db", "app.xml", "customName.xml", "hiddenApps.xml"), entries);
        // The chosen document URI is also saved under uriUrl.
        assertEquals(Uri.fromFile(zip).toString(), prefs.getString("uriUrl", null));

        // Changes all three stores after the backup, so the restore has to bring each one back.
        prefs.edit().putString("pref_theme", "forest").commit();
        RuthlessPrefs.setCustomAppName(app, mail, "Letters");
        HiddenAppsStore.getInstance(app).setHiddenApps(Set.of());
        SampleApps.idle();
        // Flushes pending asynchronous preference writes to disk before the files are replaced.
        QueuedWork.waitToFinish();
        choose(R.id.restore, 41);
        confirmRestore();
        assertEquals("ocean", prefs.getString("pref_theme", null));

        // Home: the launcher restarts, and the new process reads the restored files.
        SampleApps.startLauncher();
        // By now the process has been killed, pref_ruth_settings_dirty reads false and an alarm is
        // scheduled.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(prefs.getBoolean("pref_ruth_settings_dirty", true));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        QueuedWork.waitToFinish();
        // Dropping ContextImpl's static preference cache and the HiddenAppsStore singleton stands
        // in for a new process, so the next launcher reads the restored files.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ReflectionHelpers.setStaticField(HiddenAppsStore.class, "instance", null);
        ShadeLauncher launcher = SampleApps.startLauncher();
        // Only Post is listed, because Zeta is hidden again and Mail's restored name is Post.
        assertEquals(List.of("Post"), SampleApps.titles(launcher));
        // Naming Zeta after the restore still leaves Mail's restored name in place.
        RuthlessPrefs.setCustomAppName(app, zeta, "Zed");
        assertEquals("Post", RuthlessPrefs.getCustomAppName(app, mail));
    }

    @Test
    public void restoreSkipsEscapingEntriesAndReportsMissingFiles() throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry whose name climbs out of the target directory, with no data, placed before
            // a real app.xml.
            out.putNextEntry(new ZipEntry("../escaped.xml"));
            out.putNextEntry(new ZipEntry("app.xml"));
            out.write("<map><string name=\"pref_theme\">snow</string></map>".getBytes(StandardCharsets.UTF_8));
        }
        choose(R.id.restore, 41);
        // The zip is already read when chosen, and the escaping entry must not have produced
        // escaped.xml in the external files directory.
        assertFalse(new File(app.getExternalFilesDir(null), "escaped.xml").exists());
        confirmRestore();

        // Each file gets its own toast: home.db is missing from the zip, so it gets the import
        // error with its name.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.import_error) + ": home.db"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.layout_import_success) + ": app.xml"));
        assertEquals("snow", prefs.getString("pref_theme", null));
    }

    @Test
    public void restoreCopiesOnlyThisZipsFilesAndStopsAtABrokenOne() throws Exception {
        // The custom app name preference file in shared_prefs, reached from the parent of the
        // files directory.
        File names = new File(app.getFilesDir(), "../shared_prefs/ruthless.launcher.custom.app.name.xml");
        writeZip("customName.xml", "<map />".getBytes(StandardCharsets.UTF_8));
        choose(R.id.restore, 41);
        confirmRestore();
        assertEquals("<map />", new String(Files.readAllBytes(names.toPath()), StandardCharsets.UTF_8));
        // After a zip holding only app.xml is restored, the names file keeps the contents written
        // here, so the customName.xml from the earlier zip is not copied again.
        Files.write(names.toPath(), "<map></map>".getBytes(StandardCharsets.UTF_8));
        writeZip("app.xml", "<map />".getBytes(StandardCharsets.UTF_8));
        choose(R.id.restore, 41);
        confirmRestore();
        assertEquals("<map></map>", new String(Files.readAllBytes(names.toPath()), StandardCharsets.UTF_8));

        // A zip cut off inside an entry shows the import error and offers nothing to copy.
        byte[] noise = new byte[4096];
        // Seed 1 gives the same 4096 bytes on every run, and random bytes barely compress, so
        // cutting the file to 1000 bytes ends it inside the entry's data.
        new Random(1).nextBytes(noise);
        writeZip("home.db", noise);
        try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
            file.setLength(1000);
        }
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        choose(R.id.restore, 41);
        // No new confirmation appears for the broken zip: the latest dialog is still the earlier
        // one.
        assertSame(confirmation, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupWithoutTheLauncherDatabaseFails() {
        // Without launcher.db, the backup reports the export error.
        app.deleteDatabase("launcher.db");
        choose(R.id.backup, 40);
        assertEquals(app.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
    }
}

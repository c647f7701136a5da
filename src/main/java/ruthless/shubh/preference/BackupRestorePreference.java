/*
 * Dialog fragment that backs up the launcher's database and preference files into a user-chosen
 * zip and restores them from one. Its buttons start document pickers with request codes, and
 * onActivityResult dispatches on the code. Code 40 writes the zip, 41 extracts a chosen zip into a
 * folder under the app's external files directory, and folderRequestCode stores a persisted tree
 * URI. After extraction, a confirmation dialog's button copies each extracted file over its live
 * counterpart and marks the settings dirty; creating the dialog clears that flag.
 */
package ruthless.shubh.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ruthless.shubh.RuthlessPrefs;

import shubh.ruthless.R;

public class BackupRestorePreference extends DialogFragment {

    /**
     * Request code whose result saves a folder tree URI under "uriTree", later used as the backup
     * picker's starting point and by the long-press open action.
     */
    public static int folderRequestCode = 43;
    /**
     * Location of the last export, set after each backup attempt.
     */
    Uri backupUri;
    PackageManager packageManager;
    private TextView locationText;

    private void restoreDatabasesAndPrefs
            (Context context, File launcherDb, String unzippedFolder, File iconPackFile,
             File customIconsFile, File appFile, File customNameFile,
             File hiddenAppsFile, File securedAppsDb,
             DialogInterface dialog, int which) {

        // Each live file is overwritten from the extracted file with its fixed zip entry name; the
        // copies run independently, so a file the backup lacks leaves its live counterpart
        // untouched and shows an error toast.
        copyFile(context, launcherDb.getAbsolutePath(), unzippedFolder + File.separator, "home.db");
        copyFile(context, iconPackFile.getAbsolutePath(), unzippedFolder + File.separator, "IconPack.xml");
        copyFile(context, customIconsFile.getAbsolutePath(), unzippedFolder + File.separator, "customIcons.xml");
        copyFile(context, appFile.getAbsolutePath(), unzippedFolder + File.separator, "app.xml");
        copyFile(context, customNameFile.getAbsolutePath(), unzippedFolder + File.separator, "customName.xml");
        copyFile(context, hiddenAppsFile.getAbsolutePath(), unzippedFolder + File.separator, "hiddenApps.xml");
        copyFile(context, securedAppsDb.getAbsolutePath(), unzippedFolder + File.separator, "securedApps.db");
        // Reloads the restored launcher preferences first, or marking them dirty would write the
        // cached ones back.
        context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_MULTI_PROCESS);
        RuthlessPrefs.markSettingsDirty(getContext());
    }

    /**
     * Streams the file at path into a new entry named fileName, 4096 bytes at a time. The entry
     * stays open until the next putNextEntry or close ends it. A missing file throws before any
     * entry is added.
     */
    private static void addFileToZip(ZipOutputStream output, String path, String fileName) throws IOException {
        int BUFFER_SIZE = 4096;
        byte[] data = new byte[BUFFER_SIZE];
        FileInputStream fis = new FileInputStream(path);
        BufferedInputStream origin = new BufferedInputStream(fis, BUFFER_SIZE);
        ZipEntry entry = new ZipEntry(fileName);
        output.putNextEntry(entry);
        int count;
        while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
            output.write(data, 0, count);
        }
        origin.close();
    }

    /**
     * Note the argument order: destPath is the full destination file path, and sourceDir plus
     * filename is the file to read. A source that cannot be opened throws and returns false with
     * an error toast.
     */
    private static boolean copyFile(Context context, String destPath,
                                    String sourceDir, String filename) {
        // The source is sourceDir concatenated with filename, so sourceDir must end with a
        // separator, as restoreDatabasesAndPrefs passes it.
        File source_files = new File(sourceDir + filename);
        File destination_files = new File(destPath);
        try {
            // The input is opened first, so a missing source throws here and leaves the
            // destination unchanged.
            InputStream in = new FileInputStream(source_files);
            // Opening the output truncates the destination before any byte is copied.
            OutputStream out = new FileOutputStream(destination_files);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;

            if (!source_files.exists()) {
                if(!source_files.createNewFile()){
                    return false;
                }
            }

            if (!destination_files.exists()) {
                File directory = new File(destination_files.getParent());
                if(!directory.exists()){
                    if(!directory.mkdirs()) return false;
                }
            }
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            in.close();
            out.flush();
            out.close();
            Toast.makeText(context, context.getString(R.string.layout_import_success) + ": " + filename,
                    Toast.LENGTH_SHORT).show();
            return true;

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.import_error) + ": " + filename,
                    Toast.LENGTH_SHORT).show();
            return false;

        }
    }

    private boolean openBackupFolder(View view) {
        SharedPreferences prefs = Utilities.getPrefs(getContext());
        Uri uri = Uri.parse(prefs.getString("uriTree", ""));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "resource/folder");
        startActivity(intent);
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }

    /**
     * Extracts every file entry into dirPath. Once every entry is extracted, the finally block
     * shows a confirmation dialog whose button copies the extracted files into place; a failed
     * extraction shows the import error instead.
     */
    private boolean unzipBackup(ZipInputStream inputStream, String dirPath, Context context) {
        // Live file locations are resolved up front so the confirmation dialog's lambda can
        // capture them; preference files are reached through the files directory plus
        // ../shared_prefs.
        File homeDbFile = new ContextWrapper(getContext()).getDatabasePath("launcher.db");
        File appFile = new File(getContext().getFilesDir(), "../shared_prefs/com.android.launcher3.prefs.xml");

        File customIconsFile = new File(getContext().getFilesDir(),
                "../shared_prefs/ruthless.launcher.custom.icons.xml");
        File customNameFile = new File(getContext().getFilesDir(),
                "../shared_prefs/ruthless.launcher.custom.app.name.xml");
        File hiddenAppsFile = new File(getContext().getFilesDir(),
                "../shared_prefs/ruthless.launcher.hidden.prefs.xml");
        File iconPackFile = new File(getContext().getFilesDir(),
                "../shared_prefs/example.launcher.ICON_DATABASE.xml");
        File securedAppsDb = new ContextWrapper(getContext()).getDatabasePath("trust_apps_db");
        boolean extracted = false;
        try {
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = inputStream.getNextEntry()) != null) {
                String zipEntryName = entry.getName();
                // A directory entry creates only dirPath itself, not a folder named by the entry;
                // file entries are written under dirPath using their own names.
                if (entry.isDirectory()) {
                    File folder = new File(dirPath);
                    folder.mkdirs();
                } else {
                    // Canonical resolution turns an entry named ../x.xml into a path beside
                    // dirPath, which fails the prefix test; the appended separator also rejects a
                    // sibling folder whose name merely starts with dirPath's.
                    File outputFile = new File(dirPath + File.separator + zipEntryName);
                    // Skip entries whose names would place them outside the target folder
                    if (!outputFile.getCanonicalPath()
                            .startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
                        inputStream.closeEntry();
                        continue;
                    }
                    FileOutputStream outputStream =
                            new FileOutputStream(outputFile);

                    int count;
                    // read returns -1 at the end of the current entry, not of the whole zip, so
                    // this loop copies exactly one file.
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }

                    outputStream.close();
                    inputStream.closeEntry();
                }
            }
            inputStream.close();
            // The finally block runs on the way out of this return, so the dialog appears only
            // when every entry was read without an IOException.
            extracted = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.import_error, Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            // The negative button, labelled with the platform OK text, is the only way to apply
            // the restore; dismissing the dialog otherwise leaves the live files as they are.
            if (extracted) new AlertDialog.Builder(context)
                    .setView(getView())
                    .setIcon(R.drawable.ic_info_no_shadow)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.confirmation_sum)
                    .setNegativeButton(android.R.string.ok,
                            (dialog, which) -> restoreDatabasesAndPrefs(context, homeDbFile,
                                    dirPath, iconPackFile,
                                    customIconsFile, appFile, customNameFile,
                                    hiddenAppsFile, securedAppsDb, dialog, which))
                    .show();
        }
    }

    private void showLastBackup(View view) {
        Toast.makeText(view.getContext(), "Last Backup at " + Utilities.getPrefs(getContext()).getString("uriUrl", ""),
                Toast.LENGTH_LONG).show();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a non-OK result and is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 40) {
                if (data != null) {
                    Uri destUri = data.getData();
                    assert destUri != null;
                    // Same live files as unzipBackup; the entry names chosen here are the names
                    // restoreDatabasesAndPrefs later reads back.
                    File homeDbFile = new ContextWrapper(getContext()).getDatabasePath("launcher.db");
                    File appFile = new File(getContext().getFilesDir(), "../shared_prefs/com.android.launcher3.prefs.xml");
                    File customIconsFile = new File(getContext().getFilesDir(),
                            "../shared_prefs/ruthless.launcher.custom.icons.xml");
                    File customNameFile = new File(getContext().getFilesDir(),
                            "../shared_prefs/ruthless.launcher.custom.app.name.xml");
                    File hiddenAppsFile = new File(getContext().getFilesDir(),
                            "../shared_prefs/ruthless.launcher.hidden.prefs.xml");
                    File iconPackFile = new File(getContext().getFilesDir(),
                            "../shared_prefs/example.launcher.ICON_DATABASE.xml");
                    File securedAppsDb = new ContextWrapper(getContext()).getDatabasePath("trust_apps_db");
                    try {
                        ParcelFileDescriptor pfd = getActivity().getContentResolver().
                                openFileDescriptor(destUri, "w");
                        assert pfd != null;
                        FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                        BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
                        ZipOutputStream output = new ZipOutputStream(out);
                        // The database and launcher preferences are always added, and if one is
                        // missing the throw lands in the catch below; the other files are added
                        // only when present.
                        addFileToZip(output, homeDbFile.getAbsolutePath(), "home.db");
                        addFileToZip(output, appFile.getAbsolutePath(), "app.xml");
                        if (iconPackFile.exists()) {
                            addFileToZip(output, iconPackFile.getAbsolutePath(), "IconPack.xml");
                        }
                        if (customNameFile.exists()) {
                            addFileToZip(output, customNameFile.getAbsolutePath(), "customName.xml");
                        }
                        if (hiddenAppsFile.exists()) {
                            addFileToZip(output, hiddenAppsFile.getAbsolutePath(), "hiddenApps.xml");
                        }
                        if (customIconsFile.exists()) {
                            addFileToZip(output, customIconsFile.getAbsolutePath(), "customIcons.xml");
                        }
                        if (securedAppsDb.exists()) {
                            addFileToZip(output, securedAppsDb.getAbsolutePath(), "securedApps.db");
                        }

                        Toast.makeText(getContext(), R.string.settings_export_success,
                                Toast.LENGTH_SHORT).show();
                        output.flush();
                        // Closing the zip stream finishes the archive, writing its central
                        // directory, and closes the document descriptor's stream.
                        output.close();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.export_error,
                                Toast.LENGTH_LONG).show();
                    }
                    // The URI is recorded even when the export threw, so showLastBackup reports it
                    // either way.
                    SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();
                    editor.putString("uriUrl", destUri.toString());
                    editor.apply();
                    backupUri = destUri;
                }
            } else if (requestCode == 41) {
                if (data != null) {
                    Uri srcUri = data.getData();
                    assert srcUri != null;
                    packageManager = getContext().getPackageManager();
                    try {
                        ParcelFileDescriptor pfd = getActivity().getContentResolver().
                                openFileDescriptor(srcUri, "r");
                        assert pfd != null;
                        FileInputStream fileInputStream = new FileInputStream(pfd.getFileDescriptor());
                        BufferedInputStream in = new BufferedInputStream(fileInputStream);
                        ZipInputStream zipInputStream = new ZipInputStream(in);
                        Context context = getContext();
                        File backupDir = context.getExternalFilesDir(null);

                        String location = Utilities.getPrefs(context)
                                .getString("pref_location", "1");

                        // The extraction folder is named after the pref_location value, "1" unless
                        // set, e.g. files/1 under the external files directory.
                        File unZippedFolder = new File(backupDir, location + "");
                        if (!unZippedFolder.exists()) {
                            unZippedFolder.mkdirs();
                        }
                        // Files left from an earlier restore are removed, so one this backup
                        // lacks is not copied back.
                        for (File stale : unZippedFolder.listFiles()) {
                            stale.delete();
                        }
                        // unzipBackup handles its own IOException; this catch covers failures
                        // before extraction, such as opening the descriptor or clearing the
                        // folder.
                        unzipBackup(zipInputStream, unZippedFolder.getAbsolutePath(),
                                getContext());
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.import_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == folderRequestCode) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    assert treeUri != null;
                    int takeFlags = data.getFlags();
                    // Keeps only the read and write grant bits from the result flags, the ones
                    // takePersistableUriPermission takes.
                    takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // Persisting the grant lets the saved tree URI be used again after the app
                    // restarts.
                    getContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();
                    editor.putString("uriTree", treeUri.toString());
                    editor.apply();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.backup_restore, null);
        builder.setView(view);

        locationText = view.findViewById(R.id.infoLocation);
        Button backupButton = view.findViewById(R.id.backup);
        Button restoreButton = view.findViewById(R.id.restore);
        ImageView infoButton = view.findViewById(R.id.info_backup);
        String location = getContext().getString(R.string.settings_backup_subtitle);

        locationText.setText(location);

        locationText.setOnClickListener(this::showLastBackup);
        // A tap shows the last backup location; a long press opens the saved folder.
        locationText.setOnLongClickListener(this::openBackupFolder);

        backupButton.setText(getContext().getString(R.string.perform_backup));
        restoreButton.setText(getContext().getString(R.string.perform_restore));

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                // The suggested file name carries the current time as two-digit day, month and
                // year, then hour and minute.
                intent.putExtra(Intent.EXTRA_TITLE, "ruthless_backup_" + new SimpleDateFormat("dd-MM-yy_HH-mm")
                        .format(new Date()) + ".zip");
                // The picker starts at the saved tree when one was chosen.
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(Utilities.getPrefs(getContext()).getString("uriTree", "")));
                startActivityForResult(intent, 40);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                startActivityForResult(intent, 42);
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/zip");
                // Result code 41 is treated as a restore in onActivityResult.
                startActivityForResult(intent, 41);
            }
        });
        // Opening the dialog resets the dirty flag that a completed restore sets.
        RuthlessPrefs.clearSettingsDirty(getContext());
        return builder.create();
    }
}

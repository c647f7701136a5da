/*
 * Gathers where an installed app came from and its version details for one component, all resolved
 * once in the constructor. The installer package name drives both an optional store link intent
 * and the installer label, while the package info supplies the version fields and the APK file's
 * modification time. Failed lookups are logged and leave the affected fields at their defaults
 * instead of throwing.
 */
package solritec.shade.customization;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.launcher3.Utilities;

import java.io.File;

import shubh.ruthless.R;

final class AppSourceInfo {

    final Context context;
    private final PackageManager packageManager;

    private String installerPackage = "";
    String versionName;
    long lastModified = 0;
    long versionCode = 0;
    Intent marketIntent;

    AppSourceInfo(Context context, ComponentName cn) {
        this.context = context;
        packageManager = context.getPackageManager();

        final String packageName = cn.getPackageName();
        try {
            // The call may return null as well as a name, so the later checks use
            // TextUtils.isEmpty, which treats null and empty alike.
            installerPackage = packageManager.getInstallerPackageName(packageName);
            if (!TextUtils.isEmpty(installerPackage)) {
                // Built only when an installer is recorded, so marketIntent stays null for
                // sideloaded or unknown sources and callers must check it.
                marketIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + packageName))
                        .setPackage(installerPackage);
            }
        } catch (IllegalArgumentException e) { // Package not found.
            e.printStackTrace();
        }

        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            // File.lastModified returns 0 when the file cannot be read, matching the field's
            // default.
            lastModified = new File(pi.applicationInfo.sourceDir).lastModified();
            versionName = pi.versionName;
            // getLongVersionCode exists only from Android P; older releases fall back to the int
            // versionCode field.
            versionCode = Utilities.ATLEAST_P
                    ? pi.getLongVersionCode()
                    : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back in three steps: the "unknown" string when no installer is recorded, then the
     * installer's app label, then the raw package name if that app cannot be found.
     */
    final CharSequence getInstallerLabel() {
        if (TextUtils.isEmpty(installerPackage)) {
            return context.getString(R.string.app_info_source_unknown);
        }

        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(installerPackage, 0);
            return ai.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installerPackage;
    }
}

package ruthless.shubh.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * Pairs a package name with its PackageInfo and an icon for list display.
 */
public final class PackageAppEntry {
    public String packageName;
    public PackageInfo packageInfo;
    public Drawable icon;

    public PackageAppEntry(String packageName, PackageInfo packageInfo, Drawable icon) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
        this.icon = icon;
    }
}

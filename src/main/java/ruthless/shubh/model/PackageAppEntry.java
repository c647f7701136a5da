package ruthless.shubh.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * Pairs an app label with its PackageInfo and an icon for list display.
 */
public final class PackageAppEntry {
    public String label;
    public PackageInfo packageInfo;
    public Drawable icon;

    public PackageAppEntry(String label, PackageInfo packageInfo, Drawable icon) {
        this.label = label;
        this.packageInfo = packageInfo;
        this.icon = icon;
    }
}

/*
 * Holds one app's package name, icon, label and protection flag, along with the two actions
 * TrustUpdater can apply.
 */
package ruthless.shubh.trust;

import android.graphics.drawable.Drawable;

public final class AppEntry {

    public final String packageName;
    public final Drawable icon;
    public final String label;
    /**
     * Not final, because TrustUpdater reads it to choose between protecting and unprotecting the
     * app.
     */
    public boolean protectedApp;

    public AppEntry(String packageName, Drawable icon, String label, boolean protectedApp) {
        this.packageName = packageName;
        this.icon = icon;
        this.label = label;
        this.protectedApp = protectedApp;
    }

    public enum TrustAction {
        PROTECT,
        RESET
    }
}

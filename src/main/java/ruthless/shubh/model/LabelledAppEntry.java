/*
 * Mutable holder that pairs an app's display label and package name with its icon; the constructor
 * sets all three public fields.
 */
package ruthless.shubh.model;

import android.graphics.drawable.Drawable;

public final class LabelledAppEntry {

    public CharSequence label;
    public String packageName;
    public Drawable icon;

    public LabelledAppEntry(CharSequence label, String packageName, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }
}

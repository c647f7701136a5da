/*
 * Holds one app for the category list: its component and user, which together form the
 * ComponentKey used for category storage, plus the icon and label shown in its row.
 */
package ruthless.shubh.category;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public final class CategoryItem {
    ComponentName componentName;
    UserHandle user;
    Drawable icon;
    String label;
    String sortKey;
    public CategoryItem(ComponentName componentName, UserHandle user, Drawable icon, String label, String sortKey) {
        this.componentName = componentName;
        this.user = user;
        this.icon = icon;
        this.label = label;
        this.sortKey = sortKey;
    }
}

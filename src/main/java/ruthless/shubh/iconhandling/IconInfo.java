/*
 * Describes one icon-pack drawable: a display name, its resource id, and the distinct app
 * components mapped to it, with substring tests used to filter icon lists.
 */
package ruthless.shubh.iconhandling;

import android.content.ComponentName;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class IconInfo {
    public final String name;
    public final int resId;
    private final List<ComponentName> components = new ArrayList<>();

    public IconInfo(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /**
     * contains relies on ComponentName equality, so adding the same component twice keeps one
     * entry.
     */
    public final void addComponent(ComponentName component) {
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    public final boolean matchesName(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }

        return name.contains(query);
    }

    public final boolean matchesPackage(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }

        // The name test uses the query as given and is case-sensitive; only the package test below
        // lowercases the query.
        if (name.contains(query)) {
            return true;
        }

        for (ComponentName component : components) {
            if (component.getPackageName().contains(query.toLowerCase())) {
                return true;
            }
        }

        return false;
    }
}

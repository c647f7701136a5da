/*
 * Stores a per-component custom icon as two entries in one private preferences file: the icon pack
 * package under the flattened component name plus "#pack", and the resource id under the same name
 * plus "#res". setCustomIcon writes both, and getCustomIcon returns them as a pair, with an empty
 * string and 0 when nothing is stored.
 */
package ruthless.shubh.iconhandling.storage;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

public final class CustomIconPrefs {
    /**
     * Key of the default list entry; picking it clears the custom icon rather than setting one.
     */
    public static final CharSequence systemDefaultIconKey = "system_default_icon_key";

    public static Pair<String, Integer> getCustomIcon(Context context, ComponentName componentName) {
        return Pair.create(context.getSharedPreferences("ruthless.launcher.custom.icons", Context.MODE_PRIVATE).getString
                (String.format(
                        "%s#pack", componentName.flattenToString()), ""),
                context.getSharedPreferences("ruthless.launcher.custom.icons", Context.MODE_PRIVATE).getInt(String.format(
                        "%s#res", componentName.flattenToString()), 0));
    }

    public static void clearCustomIcons(Context context) {
        context.getSharedPreferences("ruthless.launcher.custom.icons", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    public static void setCustomIcon(Context context, String component, String packageName, int id) {
        if (TextUtils.isEmpty(component)) return;
        // Unflattening and then flattening to the full form makes the keys match getCustomIcon,
        // e.g. pkg/.Main becomes pkg/pkg.Main#pack; malformed input writes nothing.
        final ComponentName componentName = ComponentName.unflattenFromString(component);
        if (componentName == null) return;
        // A null packageName removes the pack key, as SharedPreferences does for null strings,
        // while the resource id is still written.
        context.getSharedPreferences("ruthless.launcher.custom.icons", Context.MODE_PRIVATE)
                .edit()
                .putString(String.format("%s#pack", componentName.flattenToString()), packageName)
                .putInt(String.format("%s#res", componentName.flattenToString()), id)
                .apply();
    }
}

/*
 * Stores icon-pack choices in a private SharedPreferences file. Each app's choice is keyed by
 * ComponentKey.toString(), and a global choice is stored under "global". getIcon falls back to the
 * global choice, which in turn falls back to the in-memory defaultIcon. Writes use apply(), so
 * they reach disk asynchronously.
 */
package solritec.shade.customization;

import android.content.Context;

import com.android.launcher3.util.ComponentKey;

public final class CustomizationPrefs {

    /**
     * Set through setDefaultIcon and never persisted. It returns to "" whenever the process
     * restarts.
     */
    private static String defaultIcon = "";

    public static String getGlobalIcon(Context context) {
        return context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).getString("global", defaultIcon);
    }

    public static String getIcon(Context context, ComponentKey key) {
        // The global fallback is computed on every call, even when the app has its own entry.
        return context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).getString(key.toString(), getGlobalIcon(context));
    }

    public static void setIcon(Context context, ComponentKey key, String packageName) {
        context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).edit().putString(key.toString(), packageName).apply();
    }

    public static void setGlobalIcon(Context context, String packageName) {
        context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).edit().putString("global", packageName).apply();
    }

    public static void setDefaultIcon(String packageName) {
        defaultIcon = packageName;
    }

    public static void clearGlobalIcon(Context context) {
        context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).edit().remove("global").apply();
    }

    public static void removeIcon(Context context, ComponentKey key) {
        context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
    }

    /**
     * Also removes the "global" entry, so lookups fall back to defaultIcon.
     */
    public static void clearAll(Context context) {
        context.getSharedPreferences("example.launcher.ICON_DATABASE", Context.MODE_PRIVATE).edit().clear().apply();
    }

}

package solritec.shade.hidden;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The hidden apps: a set of ComponentKey strings in the preferences file the backup copies. Every
 * change reloads the launcher, which applies the set again.
 */
public final class HiddenAppsStore {
    private static final String PREFS_NAME = "ruthless.launcher.hidden.prefs";
    private static final String KEY_HIDDEN_APPS = "hidden_apps";
    private static HiddenAppsStore instance;

    public final UserManager userManager;
    public final LauncherAppsCompat launcherAppsCompat;
    private final Context context;
    private final SharedPreferences prefs;

    private HiddenAppsStore(Context context) {
        this.context = context;
        // An application context, so the static instance holds no activity.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userManager = context.getSystemService(UserManager.class);
        launcherAppsCompat = LauncherAppsCompat.getInstance(context);
    }

    /**
     * One store per application; a new application context (a new process or test) gets a new one.
     */
    public static synchronized HiddenAppsStore getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Replaced when the application context differs, so a stale store is not kept.
        if (instance == null || instance.context != appContext) {
            instance = new HiddenAppsStore(appContext);
        }
        return instance;
    }

    public Set<String> getHiddenApps() {
        // A copy, because the set from getStringSet must not be modified.
        return new HashSet<>(prefs.getStringSet(KEY_HIDDEN_APPS, Collections.emptySet()));
    }

    public void setHiddenApps(Set<String> hiddenApps) {
        // apply updates memory at once, so the reload already sees the new set.
        prefs.edit().putStringSet(KEY_HIDDEN_APPS, new HashSet<>(hiddenApps)).apply();
        LauncherAppState.getInstance(context).mModel.forceReload();
    }

    /**
     * Saves and reloads even when the key was not hidden, so a category change made with it is bound.
     */
    public void remove(ComponentKey key) {
        Set<String> hiddenApps = getHiddenApps();
        hiddenApps.remove(key.toString());
        setHiddenApps(hiddenApps);
    }

    /**
     * Reloads one app after its category, name or icon changed.
     */
    public void update(ComponentKey key) {
        // A null key reloads nothing.
        if (key == null) {
            return;
        }
        // Reloads every component of the package for that user.
        LauncherAppState.getInstance(context).mModel
                .onPackageChanged(key.componentName.getPackageName(), key.user);
    }

    /**
     * Reloads the package's icons after an icon-pack change; the hidden set is not touched.
     */
    public void reloadPackage(UserHandle user, String packageName) {
        LauncherAppState.getInstance(context).mModel.onPackageChanged(packageName, user);
    }
}

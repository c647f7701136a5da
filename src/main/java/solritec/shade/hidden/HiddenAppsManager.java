/*
 * Holds one process-wide hidden flag behind a lazily created singleton. Changing the flag runs a
 * save of the hidden apps list on the model executor.
 */
package solritec.shade.hidden;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.launcher3.util.Executors;

public final class HiddenAppsManager {

    @SuppressLint("StaticFieldLeak")
    private static HiddenAppsManager instance;

    private final Context context;

    public boolean hidden;

    private HiddenAppsManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized HiddenAppsManager getInstance(Context context) {
        if (instance == null) {
            instance = new HiddenAppsManager(context);
        }
        return instance;
    }

    public final void setHidden(boolean hide) {
        // Setting the same value again does nothing and posts no work.
        if (hidden != hide) {
            hidden = hide;

            Executors.MODEL_EXECUTOR.execute(() -> this.applyHiddenState());
        }
    }

    private void applyHiddenState() {
        HiddenAppsStore store = HiddenAppsStore.getInstance(context);
        // Writes the current hidden set back unchanged, so the store's setter runs again with the
        // same data.
        store.setHiddenApps(store.getHiddenApps());
    }
}

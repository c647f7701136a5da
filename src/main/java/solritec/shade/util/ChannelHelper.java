package solritec.shade.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.android.launcher3.LauncherAppState;

/**
 * The app's notification channel, and applying stored grid / icon-size changes to the launcher.
 */
public final class ChannelHelper {
    private static final String CHANNEL_ID = "shubh.ruthless.channel";

    private ChannelHelper() {
    }

    /**
     * Creates the channel, named after the app, unless it already exists.
     */
    public static void ensureChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // With no manager, or with the channel already created, nothing is done.
        if (manager == null || manager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Reloads the launcher model, so the apps are bound again with the stored grid and icon size.
     */
    public static void applyChanges(Context context) {
        // Reload through the model the launcher shares.
        LauncherAppState.getInstance(context).mModel.forceReload();
    }
}

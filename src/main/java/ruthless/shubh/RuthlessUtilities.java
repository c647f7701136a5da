/*
 * Holds launcher helpers: a column count for the icon grid, two confirmation dialogs that wipe
 * custom app names or custom icons, and a task that restarts the launcher process. Clearing names
 * asks RuthlessPrefs to reload the model in place. Clearing icons shows a progress dialog the user
 * cannot cancel and runs RestartLauncherTask on the model executor. That task clears the icon
 * cache, schedules the home activity and kills the process.
 */
package ruthless.shubh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.Executors;

import java.util.Objects;

import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import shubh.ruthless.R;

public final class RuthlessUtilities {
    /**
     * Divides the screen width by the width one icon takes with a margin on each side. A 1080 px
     * screen with 120 px icons and 15 px margins gives 1080 / 150 = 7.2, truncated to 7. When not
     * even one icon fits, the result falls back to 3.
     */
    public static int computeColumnCount(Activity context) {
        float iconMargin = context.getResources().getDimensionPixelSize(R.dimen.secure_app_icon_margin);
        float iconSize = context.getResources().getDimensionPixelSize(R.dimen.secure_app_icon_size);
        context.getResources().getDimensionPixelSize(R.dimen.additional);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxInRow = (int) (metrics.widthPixels / (iconSize + 2 * iconMargin));

        return maxInRow>0 ?maxInRow:3;


    }

    /**
     * Dialog to reset the custom app names.
     */
    public static class resetNames extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reset_app_names_title)
                    .setMessage(R.string.reset_app_names_description)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this::clearCustomNames)
                    .create();
        }

        /**
         * Clears every entry in the custom-name preferences file, then calls
         * RuthlessPrefs.reloadModel with the same activity.
         */
        private void clearCustomNames(DialogInterface dialogInterface, int i) {
            Objects.requireNonNull(getActivity())
                    .getSharedPreferences("ruthless.launcher.custom.app.name", Context.MODE_PRIVATE)
                    .edit().clear().apply();
            RuthlessPrefs.reloadModel(getActivity());
        }
    }

    /**
     * Dialog to reset the custom app icons and restart the launcher.
     */
    public static class ResetAppIconsDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reset_app_icons_title)
                    .setMessage(R.string.reset_app_icons_description)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                CustomIconPrefs.clearCustomIcons(getActivity());
                                // The progress dialog is indeterminate and cannot be cancelled, so
                                // it stays up until the restart task kills the process.
                                ProgressDialog.show(getContext(), null,
                                        getContext().getString(R.string.state_loading), true, false);
                                // Runs on the model executor rather than the UI thread, because
                                // the task sleeps for a second before restarting.
                                Executors.MODEL_EXECUTOR.execute(new RestartLauncherTask(getContext()));
                            }
                    )
                    .create();
        }
    }

    /**
     * Clear the icon cache and restart the launcher.
     */
    public static final class RestartLauncherTask implements Runnable {
        private final Context context;

        public RestartLauncherTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // Reset the icon cache.
            LauncherAppState.getInstance(context).mIconCache.clear();
            try {
                // Pauses one second before the restart. An interruption is only logged, and the
                // restart still goes ahead.
                Thread.sleep(1000);
            } catch (Exception e) {
                Log.e("ContentValues", "Error waiting", e);
            }
            // FLAG_CANCEL_CURRENT replaces any earlier pending restart under request code 42, and
            // FLAG_ONE_SHOT lets this one fire only once.
            int pendingIntentFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT;
            // A HOME intent limited to this package resolves to the launcher's own home activity.
            Intent startActivity = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int startActivityCode = 42;
            PendingIntent restartIntent = PendingIntent.getActivity(context,
                    startActivityCode, startActivity, pendingIntentFlags);
            // ELAPSED_REALTIME plus 250 ms fires shortly after the kill below and starts the home
            // activity again in a new process.
            context.getSystemService(AlarmManager.class)
                    .setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 250, restartIntent);
            // Ends this process; the alarm set above is what brings the launcher back.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

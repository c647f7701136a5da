package ruthless.shubh.gestures;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.android.launcher3.Launcher;

/**
 * Turns the screen off by lowering the screen-off timeout while a black screen shows, then puts
 * the user's timeout back once the screen is off or the screen is left.
 */
public class TimeoutActivity extends Activity {
    private static final String PREFS_NAME = "ruthless.launcher.timeout.prefs";
    private static final String KEY_SAVED_TIMEOUT = "saved_screen_off_timeout";
    // The system raises this to its own minimum.
    private static final int MIN_TIMEOUT_MS = 1000;
    /**
     * Used when the system has no timeout setting, and when the saved value cannot be read back.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30000;

    /**
     * onDestroy also runs after the early finish in onCreate, when no receiver was registered;
     * unregistering then would throw.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The short timeout has done its job, so the user's value goes back as soon as the
            // screen is off.
            restoreTimeout();
            finish();
        }
    };

    public static void start(Launcher launcher) {
        launcher.startActivity(new Intent(launcher, TimeoutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the write-settings grant, putInt would throw. Finishing here saves nothing, so
        // restoreTimeout does nothing.
        if (!Settings.System.canWrite(this)) {
            finish();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A value still saved from a run that never restored is the user's; the current one is
        // then ours.
        if (!prefs.contains(KEY_SAVED_TIMEOUT)) {
            int current = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, DEFAULT_TIMEOUT_MS);
            // commit writes synchronously, so the user's value is stored before the timeout is
            // lowered.
            prefs.edit().putInt(KEY_SAVED_TIMEOUT, current).commit();
        }
        // Registered before the timeout is lowered, so the screen-off that follows is not missed.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        receiverRegistered = true;
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, MIN_TIMEOUT_MS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the black screen must not leave the one-second timeout in place.
        restoreTimeout();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(screenOffReceiver);
            receiverRegistered = false;
        }
        // A second restore does nothing, because the first one removes the saved key.
        restoreTimeout();
    }

    /**
     * Writes the saved timeout back and forgets it; does nothing when nothing is saved.
     */
    private void restoreTimeout() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!prefs.contains(KEY_SAVED_TIMEOUT)) {
            return;
        }
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    prefs.getInt(KEY_SAVED_TIMEOUT, DEFAULT_TIMEOUT_MS));
            // Forgotten only after the write succeeded.
            prefs.edit().remove(KEY_SAVED_TIMEOUT).commit();
        } catch (SecurityException permissionRevoked) {
            // Kept saved, so the next run restores it.
        }
    }
}

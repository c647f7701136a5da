/*
 * Sets window flags from two RuthlessPrefs switches: fullscreen when the status bar is hidden, and
 * a transparent navigation bar when that is enabled. It only adds flags and never clears them.
 */
package solritec.shade.customization;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import ruthless.shubh.RuthlessPrefs;

/**
 * Window customisation chosen in the settings. Call before super.onCreate / setContentView.
 */
public final class CustomizationHelper {

    public static void applyCustomization(Activity activity) {
        Window window = activity.getWindow();
        if (!RuthlessPrefs.isStatusBarVisible(activity)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (RuthlessPrefs.isTransparentNavigationBarEnabled(activity)) {
            // The navigation bar colour only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}

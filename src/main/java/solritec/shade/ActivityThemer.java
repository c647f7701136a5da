/*
 * Turns the stored "pref_theme" string into one of the settings styles and sets the global dark
 * flag to match. A missing or unknown value falls back to the Shade style. getTypeface returns a
 * fixed typeface and does not use its context.
 */
package solritec.shade;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import shubh.ruthless.R;

/**
 * Applies the theme chosen in the theme dialog ("pref_theme") to an activity. Call before
 * super.onCreate.
 */
public final class ActivityThemer {

    public static void applyTheme(Activity activity) {
        // With no stored value, "shade" reaches the default branch, as any unrecognised string
        // does.
        String theme = Utilities.getPrefs(activity).getString("pref_theme", "shade");
        int style;
        switch (theme) {
            case "system":
                style = R.style.SettingsTheme_System;
                break;
            case "snow":
                style = R.style.SettingsTheme_Snow;
                break;
            case "campfire":
                style = R.style.SettingsTheme_Campfire;
                break;
            case "sunset":
                style = R.style.SettingsTheme_Sunset;
                break;
            case "forest":
                style = R.style.SettingsTheme_Forest;
                break;
            case "ocean":
                style = R.style.SettingsTheme_Ocean;
                break;
            case "twilight":
                style = R.style.SettingsTheme_Twilight;
                break;
            case "blossom":
                style = R.style.SettingsTheme_Blossom;
                break;
            default:
                style = R.style.SettingsTheme_Shade;
        }
        // A theme only affects views inflated after it is set.
        activity.setTheme(style);

        // Snow is the one light theme; system follows the night mode; the others are dark.
        boolean night = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // For example, "system" in night mode gives true, "snow" gives false, and "ocean" gives
        // true. darkTheme is static, so the last activity themed sets it for the whole process.
        Themes.darkTheme = "system".equals(theme) ? night : !"snow".equals(theme);
    }

    /**
     * Typeface of the screen titles.
     */
    public static Typeface getTypeface(Context context) {
        // Each call builds the same family and style, whatever the context.
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}

/*
 * Binds a switch to one fixed preference key that defaults to on; isEnabled reads that same key
 * with the same true default, so a value never saved reads as on in both places.
 */
package solritec.shade.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;

import shubh.ruthless.R;

/**
 * Switch for the suggested apps row of all apps, on by default.
 */
public class PredictionPreference extends SwitchPreference {
    private static final String KEY = "pref_show_predictions";

    public PredictionPreference(Context context) {
        this(context, null);
    }

    public PredictionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(KEY);
        setDefaultValue(true);
        // A title set in XML is kept; the string resource is only a fallback.
        if (getTitle() == null) {
            setTitle(R.string.pref_show_predictions_title);
        }
    }

    public static boolean isEnabled(Context context) {
        return Utilities.getPrefs(context).getBoolean(KEY, true);
    }
}

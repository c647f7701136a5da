/*
 * Applies the icon mask chosen in preferences to adaptive icons, caching the last applied path
 * data in a static so the mask is rebuilt only when the stored value changes. Each update first
 * cancels any alarm set with this class's pending intent for the app's own home activity. A small
 * helper also fills a map keyed by a string resource's text.
 */
package solritec.shade.customization;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;

import com.android.launcher3.Utilities;
import com.android.launcher3.icons.AdaptiveIconCompat;

import java.util.Map;
import java.util.Objects;

import shubh.ruthless.R;

public final class IconShapeManager {

    private static SharedPreferences prefs;

    public static String currentShapePath;

    @SuppressLint("RestrictedApi")
    public static void updateIconShape(Context context) {
        // Before Oreo the method does nothing, including leaving the alarm in place.
        if (Utilities.ATLEAST_OREO) {
            cancelHomeAlarm(context);

            // Preferences are fetched once and kept in a static field, so only the first caller's
            // context is used for them.
            if (prefs == null) {
                prefs = Utilities.getPrefs(context);
            }

            String path = prefs.getString("pref_override_icon_shape",
                    context.getString(R.string.icon_shape_override_path_circle));

            // Objects.equals also covers the first call, when currentShapePath is still null.
            if (!Objects.equals(currentShapePath, path)) {
                currentShapePath = path;

                // An empty preference value yields a null mask instead of parsed path data.
                Path shape = TextUtils.isEmpty(path) ? null : PathParser.createPathFromPathData(path);
                AdaptiveIconCompat.setMask(shape);
            }
        }
    }

    /**
     * The map key is the resolved text of the string resource, not its id.
     */
    public static void putStringResourceId(Context context, Map<String, Integer> map, int stringResourceId, int drawableId) {
        map.put(context.getString(stringResourceId), drawableId);
    }

    private static PendingIntent createHomePendingIntent(Context context) {
        // The request code and intent must stay the same as those of any alarm meant to be
        // cancelled, since AlarmManager.cancel matches by an equal PendingIntent.
        return PendingIntent.getActivity(
                context, 42, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static void cancelHomeAlarm(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        alarmManager.cancel(createHomePendingIntent(context));
    }
}

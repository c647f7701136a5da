/*
 * Turns a stored intent string into a readable label. getIntentLabel parses the string and asks
 * resolveLabel for the label of the activity it resolves to. It uses that label alone for
 * ACTION_MAIN intents and otherwise combines it with the shortcut name. When nothing resolves, or
 * the result starts with "#Intent;" like a raw URI, the error_message_title string is returned
 * instead.
 */
package ruthless.shubh.gestures;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.net.URISyntaxException;

import shubh.ruthless.R;

public final class IntentLabels {

    /**
     * Loads the label of the activity the intent resolves to; when isFallbackRequired is false and
     * the label is null, the activity class name is used. A null result, or one that starts with
     * "#Intent;", becomes the error title, so this method never returns null.
     */
    private static String resolveLabel(Context context, PackageManager packageManager, Intent intent, boolean isFallbackRequired) {
        ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, PackageManager.GET_ACTIVITIES);
        String name = activityInfo != null ? activityInfo.loadLabel(packageManager).toString() : null;
        if (activityInfo != null && name == null && !isFallbackRequired) {
            name = activityInfo.name;
        }

        if (name == null || name.startsWith("#Intent;")) {
            return context.getResources().getString(R.string.error_message_title);
        }
        if (name == null && !isFallbackRequired) {
            name = intent.toUri(0);
        }
        return name;
    }

    /**
     * Returns null for null input, and returns the input itself when it cannot be parsed as an
     * intent URI.
     */
    public static String getIntentLabel(Context context, String intentString) {
        if (intentString == null) {
            return null;
        }

        Intent intent;
        try {
            intent = Intent.parseUri(intentString, 0);
        } catch (URISyntaxException e) {
            return intentString;
        }

        PackageManager packageManager = context.getPackageManager();
        // ACTION_MAIN intents are labeled by the resolved activity alone, with the class-name
        // fallback enabled.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            return resolveLabel(context, packageManager, intent, false);
        }

        String label = resolveLabel(context, packageManager, intent, true);
        String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (label == null || label.startsWith("#Intent;")) {
            return context.getResources().getString(R.string.error_message_title);
        } else if (label != null && shortcutName != null) {
            return label + ": " + shortcutName;
        } else if (shortcutName != null) {
            return shortcutName;
        } else {
            return intent.toUri(0);
        }
    }
}

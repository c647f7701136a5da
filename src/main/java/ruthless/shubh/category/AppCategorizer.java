/*
 * Assigns a launcher component one of four category strings ("utility", "travel", "media" or
 * "social") by looking at what its package declares. The static table maps intent actions, intent
 * categories and permission names to a category. categorize gathers the package's activity
 * intent-filter actions and categories, plus its declared and requested permissions, into one set
 * of strings. It then walks the table in insertion order and returns the first category whose key
 * is in that set, or "utility" when nothing matches.
 */
package ruthless.shubh.category;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.launcher3.util.ComponentKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("InlinedApi")
final class AppCategorizer {

    /**
     * Insertion order is the priority order, so earlier keys win. For example, a package whose
     * filters carry both CATEGORY_APP_MUSIC and CATEGORY_APP_CONTACTS gets "media" because the
     * music entry is inserted first. Actions, categories and permission names share one map
     * because categorize matches all of them against one set of strings.
     */
    private static final Map<String, String> categoryByAction;

    static {
        categoryByAction = new LinkedHashMap<>();

        // Category queries
        categoryByAction.put(Settings.ACTION_SETTINGS, "utility");
        categoryByAction.put(AlarmClock.ACTION_SET_ALARM, "utility");
        categoryByAction.put(AlarmClock.ACTION_SET_TIMER, "utility");
        categoryByAction.put(Intent.CATEGORY_APP_MAPS, "travel");
        categoryByAction.put(Intent.CATEGORY_CAR_MODE, "travel");
        categoryByAction.put(Intent.CATEGORY_CAR_DOCK, "travel");
        categoryByAction.put(Intent.CATEGORY_APP_MUSIC, "media");
        categoryByAction.put(Intent.CATEGORY_APP_BROWSER, "utility");
        categoryByAction.put(Intent.CATEGORY_APP_CALENDAR, "utility");
        categoryByAction.put(Intent.CATEGORY_APP_CALCULATOR, "utility");
        categoryByAction.put(Intent.CATEGORY_APP_MARKET, "utility");
        categoryByAction.put(Intent.CATEGORY_HOME, "utility");
        categoryByAction.put(Intent.CATEGORY_APP_CONTACTS, "social");
        categoryByAction.put(Intent.CATEGORY_APP_EMAIL, "social");
        categoryByAction.put(Intent.CATEGORY_APP_MESSAGING, "social");
        // ACTION_DIAL is an action string rather than a category, so it matches through the filter
        // actions collected in categorize.
        categoryByAction.put(Intent.ACTION_DIAL, "social");
        categoryByAction.put(Intent.CATEGORY_APP_GALLERY, "media");

        // App-info queries
        categoryByAction.put(Intent.CATEGORY_INFO, "utility");

        // Permission queries
        categoryByAction.put(Manifest.permission.WRITE_CALENDAR, "utility");
        // Permission keys match both permissions the package defines and permissions it requests,
        // because categorize adds both to the same set.
        categoryByAction.put(Manifest.permission.MANAGE_OWN_CALLS, "social");
        categoryByAction.put(Manifest.permission.READ_PHONE_STATE, "social");
        categoryByAction.put(Manifest.permission.READ_PHONE_NUMBERS, "social");
        categoryByAction.put(Manifest.permission.CALL_PHONE, "social");
        categoryByAction.put(Manifest.permission.WRITE_SECURE_SETTINGS, "utility");
        categoryByAction.put(Manifest.permission.WRITE_CONTACTS, "social");
        categoryByAction.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, "utility");

        // The capture and playback actions come after every permission entry. A camera app that
        // also requests READ_PHONE_STATE is therefore "social", not "media".
        categoryByAction.put(MediaStore.ACTION_IMAGE_CAPTURE, "media");
        categoryByAction.put(MediaStore.ACTION_IMAGE_CAPTURE_SECURE, "media");
        categoryByAction.put(MediaStore.ACTION_VIDEO_CAPTURE, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_MEDIA_SEARCH, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_VIDEO_CAMERA, "media");
        categoryByAction.put(MediaStore.INTENT_ACTION_VIDEO_PLAY_FROM_SEARCH, "media");
        categoryByAction.put(Manifest.permission.CAMERA, "media");
        categoryByAction.put(Manifest.permission.READ_CONTACTS, "social");
    }

    /**
     * Needs a context only for its PackageManager. Only the component's package name and user are
     * used, so every activity of one package gets the same answer.
     */
    static String categorize(Context context, ComponentKey componentKey) {
        // A component whose user differs from the calling process's user is returned as "travel"
        // without looking at its package.
        if (!Process.myUserHandle().equals(componentKey.user)) {
            return "travel";
        }

        PackageManager pm = context.getPackageManager();
        // An intent carrying only a package restricts the query to that package's activities.
        // GET_RESOLVED_FILTER asks for resolveInfo.filter to be filled so its actions and
        // categories can be read.
        Intent baseIntent = new Intent().setPackage(componentKey.componentName.getPackageName());
        Set<String> actions = new HashSet<>();

        for (ResolveInfo resolveInfo : pm.queryIntentActivities(baseIntent, PackageManager.GET_RESOLVED_FILTER)) {
            IntentFilter filter = resolveInfo.filter;

            for (int x = 0; x < filter.countActions(); x += 1) {
                actions.add(filter.getAction(x));
            }

            for (int y = 0; y < filter.countCategories(); y += 1) {
                actions.add(filter.getCategory(y));
            }
        }

        // If the package cannot be found, the exception is ignored and matching goes on with only
        // the intent-filter strings already collected.
        try {
            PackageInfo info = pm.getPackageInfo(componentKey.componentName.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            // Both arrays are null when the package defines or requests no permissions, so each is
            // checked on its own.
            if (info.permissions != null) {
                for (PermissionInfo permission : info.permissions) {
                    actions.add(permission.name);
                }
            }

            if (info.requestedPermissions != null) {
                actions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        for (Map.Entry<String, String> entry : categoryByAction.entrySet()) {
            if (actions.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        // Reached when no table key is in the set, including when the set is empty.
        return "utility";
    }
}

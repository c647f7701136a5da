/*
 * Stores each app's category as a string in the "shubh.ruthless.CATEGORY" SharedPreferences file,
 * keyed by ComponentKey.toString(). getCategory falls back to AppCategorizer when no value is
 * stored and saves that answer, so an app is categorized automatically once and then keeps
 * whatever is stored. Hiding is simply the category "hidden", and each isX helper compares the
 * stored string with one fixed value.
 */
package ruthless.shubh.category;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.ComponentKey;

public final class CategoryUtils {
    public static String getCategory(Context context, ComponentKey key) { //Get the category.
        // A missing key and a stored empty string both read as "", and both lead to automatic
        // categorization.
        String category = context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).getString(key.toString(), ""); //Get the category from SharedPreferences.
        if(category.isEmpty()) {
            category = AppCategorizer.categorize(context, key);
            // apply() updates the in-memory preferences at once, so a lookup straight after this
            // sees the new value before it reaches disk.
            setCategory(context, key, AppCategorizer.categorize(context, key));
        }
        return category;
    }
    public static void setCategory(Context context, ComponentKey key, String category) {
        context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), category).apply();
    }
    /**
     * Because hidden is a category, hiding overwrites the app's previous category, and unhiding
     * does not bring that category back.
     */
    public static void setHidden(Context context, ComponentKey key, boolean hidden) {
        if (hidden) {
            context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "hidden").apply();
        } else {
            context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
            // Reading the removed key again stores a fresh automatic category, so the app is not
            // left without one.
            getCategory(context, key);
        }
    }
    public static boolean isHidden(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("hidden");
    }
    /**
     * Builds the key from the item's target component and user, the same pair the other helpers
     * use, so launcher items and list rows share one stored entry.
     */
    public static boolean isHidden(Context context, ItemInfo info) {
        return getCategory(context, new ComponentKey(info.getTargetComponent(), info.user)).equals("hidden");
    }
    public static boolean isTravel(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("travel");
    }
    public static boolean isSocial(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("social");
    }
    public static boolean isUtility(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("utility");
    }
    public static boolean isMedia(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("media");
    }
    public static boolean isFavorite(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("favorites");
    }
    public static boolean isGame(Context context, ComponentName componentName, UserHandle user) {
        return getCategory(context, new ComponentKey(componentName, user)).equals("game");
    }
}

/*
 * Static accessors for the launcher's settings. Most of them read one key from the shared
 * preferences returned by Utilities.getPrefs and return a fixed default when that key has never
 * been written. Custom app names are kept apart in their own private preferences file, keyed by
 * component. Nothing is cached here, so every call reads the current stored value. The remaining
 * helpers write a boolean flag or ask the launcher model to reload.
 */
package ruthless.shubh;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

/**
 * Each key string is used exactly as it stands and is case-sensitive. Renaming one would make
 * values already saved unreachable, and readers would silently get the default.
 */
public final class RuthlessPrefs {

    /**
     * Parsed once when the class is initialised and shared as an immutable constant.
     */
    public static final Uri SETTINGS_URI = Uri.parse("content://shubh.ruthless.settings/settings");

    /**
     * The drawer column count defaults to 5. SharedPreferences.getInt throws ClassCastException if
     * the key was stored as another type, so writers must store an int.
     */
    public static int getAllAppsColumnCount(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_allapps_column_seekbar", 5);
    }

    /**
     * The drawer row count also defaults to 5 when unset.
     */
    public static int getAllAppsRowCount(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_allapps_row_seekbar", 5);
    }

    /**
     * This and the three modifier getters below default to 100 when the key is absent, and they
     * are read as plain ints.
     */
    public static int getIconSizeModifier(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_icon_size_modifier_new", 100);
    }

    public static int getDrawerIconSizeModifier(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_drawer_icon_size_modifier_new", 100);
    }

    public static int getHotseatIconSizeModifier(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_hotseat_icon_size_modifier_new", 100);
    }

    public static int getIconTextSizeModifier(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_icon_text_size_modifier_new", 100);
    }

    /**
     * The return type is boxed Float, but the value comes from the primitive getFloat, so it is
     * never null. It defaults to 1.0 when unset.
     */
    public static Float getOpacity(final Context context) {
        return Utilities.getPrefs(context).getFloat("pref_opacity_seekbar_float", 1.0F);
    }

    /**
     * Like the opacity, it falls back to 1.0 and is never null.
     */
    public static Float getHorizontalPadding(final Context context) {
        return Utilities.getPrefs(context).getFloat("pref_horizontal_padding_seekbar", 1.0F);
    }

    /**
     * A stored float is required here; a value written as an int under this key makes getFloat
     * throw ClassCastException.
     */
    public static Float getDockHeight(final Context context) {
        return Utilities.getPrefs(context).getFloat("pref_dock_height_seekbar_float", 1.0F);
    }

    /**
     * Reports visible (true) until the key has been written.
     */
    public static boolean isStatusBarVisible(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_statusbar_visibility", true);
    }

    /**
     * Touches no preference. It asks the model owned by the LauncherAppState singleton to reload,
     * so callers use it after changing settings that the model depends on.
     */
    public static void reloadModel(final Context context) {
        LauncherAppState.getInstance(context).mModel.forceReload();
    }
    /**
     * apply() updates the in-memory value at once, so later reads in this process see true, while
     * the write to disk happens in the background.
     */
    public static void markSettingsDirty(final Context context) {
        Utilities.getPrefs(context).edit().putBoolean("pref_ruth_settings_dirty", true).apply();
    }

    /**
     * Writes false under the same key that markSettingsDirty sets, rather than removing the key.
     */
    public static void clearSettingsDirty(final Context context) {
        Utilities.getPrefs(context).edit().putBoolean("pref_ruth_settings_dirty", false).apply();
    }

    public static boolean isAtAGlanceInfoEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_at_a_glace_info", true);
    }

    public static boolean isFullWidthWidgets(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_full_width_widgets", false);
    }

    public static boolean isPageIndicatorAlpha(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_page_indicator_alpha", true);
    }

    public static boolean isWallpaperScrollEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_wallpaper_scroll", true);
    }

    public static boolean isIconMaskingEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_icon_masking", true);
    }

    public static boolean isTwoLinesEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_two_lines", false);
    }

    public static boolean isTwoLinesWorkspaceEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_two_lines_workspace", false);
    }

    public static boolean isHotseatAssistantIconEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_hotseat_assistant_icon", false);
    }

    /**
     * Returns "Hidden" until a keyword has been saved.
     */
    public static String getHiddenSearchKeyword(final Context context) {
        return Utilities.getPrefs(context).getString("pref_hidden_search_keyword", "Hidden");
    }

    /**
     * Returns an empty string when nothing is stored, so callers must handle "" before parsing any
     * content.
     */
    public static String getCustomColorValues(final Context context) {
        return Utilities.getPrefs(context).getString("pref_custom_color_values_new", "");
    }

    public static boolean isDebuggerModeEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_debugger_mode", false);
    }

    public static boolean isFadeAnimationEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_fade_animation", true);
    }

    public static boolean isAllAppsSearchBarEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_all_apps_search_bar", true);
    }

    /**
     * A null component short-circuits to "" without opening the preferences. Otherwise the lookup
     * key is component.flattenToString(): for package com.example.app and class
     * com.example.app.Main that is "com.example.app/.Main". A component with no saved name also
     * gives "".
     */
    public static String getCustomAppName(final Context context, final ComponentName component) {
        if (component == null) {
            return "";
        }
        return context.getSharedPreferences("ruthless.launcher.custom.app.name", Context.MODE_PRIVATE).getString(component.flattenToString(), "");
    }

    /**
     * A null component is ignored with no write. Per SharedPreferences, putString with a null name
     * behaves like removing the key, so getCustomAppName returns "" again.
     */
    public static void setCustomAppName(final Context context, final ComponentName component, final String name) {
        if (component != null) {
            context.getSharedPreferences("ruthless.launcher.custom.app.name", Context.MODE_PRIVATE).edit().putString(component.flattenToString(), name).apply();
        }
    }

    public static boolean isDockArrowEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_dock_arrow",false);
    }

    public static boolean isAllAppsLabelEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_all_Apps_lable", true);
    }

    public static String getSearchProvider(final Context context) {
        return Utilities.getPrefs(context).getString("pref_search_provider", "");
    }

    public static boolean isWidgetTextEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_widget_text", true);
    }

    public static boolean isRequestSearchEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_request_search", false);
    }

    public static boolean isNumericDotsEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_numeric_dots", false);
    }

    public static boolean isRoundCornerEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_round_corner", false);
    }

    public static boolean isShapeButtonEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_shape_button", false);
    }

    public static boolean isTransparentNavigationBarEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_transparent_navigation_bar", false);
    }

    /**
     * The category button is stored as a String with default "1", so callers compare or parse
     * text, not an int.
     */
    public static String getCategoryButton(final Context context) {
        return Utilities.getPrefs(context).getString("pref_category_button", "1");
    }

    public static boolean isEntryAuthenticationEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_entry_authentication", true);
    }

    /**
     * Stored as an int with default 0.
     */
    public static int getVaultSelector(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_vault_selector", 0);
    }

    public static boolean isSearchGestureEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_search_gesture", false);
    }

    public static boolean isSearchKeywordEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_search_keyword", false);
    }

    public static boolean isDrawerFastScrollAlphaEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_drawer_fast_scroll_alpha", true);
    }

    public static boolean isCloseDrawerEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_close_drawer", false);
    }

    public static boolean isInfiniteScrollingEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_infinite_scrolling", false);
    }

    public static boolean isFolderChildLabelEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_folder_child_label", true);
    }

    public static boolean isRecentPreviewEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_recent_preview", false);
    }
    public static boolean isDockIconsEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_dock_icons", true);
    }
    public static boolean isAllAppsPositionEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_all_apps_position", false);
    }
    public static boolean isDockSearchBarVisible(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_dock_search_bar_visibility", true);
    }
    public static boolean isHomeLabelVisible(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_home_label_visibility", true);
    }
    public static boolean isDockLabelVisible(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_dock_label_visibility", false);
    }
    /**
     * Reads a different key from isAllAppsLabelEnabled, so the two switches are stored and changed
     * independently.
     */
    public static boolean isAllAppsLabelVisible(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_allapps_label_visibility", true);
    }
    public static boolean isWorkspaceEditEnabled(final Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_workspace_edit", true);
    }
    /**
     * The home row count, hotseat count and column count below each default to 5 when unset.
     */
    public static int getRowCount(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_row_seekbar", 5);
    }

    public static int getHotseatCount(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_hotseat_seekbar", 5);
    }

    public static int getColumnCount(final Context context) {
        return Utilities.getPrefs(context).getInt("pref_column_seekbar", 5);
    }
}

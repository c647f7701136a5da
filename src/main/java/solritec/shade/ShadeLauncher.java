/*
 * The home screen activity adds this app's behaviour on top of Launcher. onCreate installs the
 * crash handler and the icon shape before the base setup. It then attaches the home gestures and a
 * listener that fills the suggestions row whenever all apps opens. bindAllApplications drops
 * hidden apps and applies custom names and icons before handing the list to the base class.
 * onResume reapplies the window animations and restarts the launcher after a restore. Home presses
 * and gestures run the actions stored under preference keys through GestureActions.
 */
package solritec.shade;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.Executors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ruthless.shubh.CrashReporter;
import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.SwipeListener;
import ruthless.shubh.category.CategoryUtils;
import ruthless.shubh.gestures.GestureActions;
import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import solritec.shade.animations.TransitionManager;
import solritec.shade.appprediction.AppPredictor;
import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.customization.IconShapeManager;
import solritec.shade.hidden.HiddenAppsManager;
import solritec.shade.hidden.HiddenAppsStore;
import solritec.shade.icons.pack.IconPackManager;

/**
 * The home screen: the launcher with this app's icon shape, transitions, gestures, suggestions and
 * app customisations (hidden apps, names, icons).
 */
public class ShadeLauncher extends Launcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is set before super.onCreate, so a crash during the launcher's own setup
        // also reaches CrashReporter. It replaces the default handler for the whole process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        // The shape is updated before the base launcher's setup runs.
        IconShapeManager.updateIconShape(this);
        super.onCreate(savedInstanceState);
        // mWorkspace is only available after super.onCreate.
        mWorkspace.setOnTouchListener(new HomeGestures());
        getStateManager().addStateListener(toState -> {
            // Suggestions are computed again each time all apps is entered, with a new
            // AppPredictor.
            if (toState == LauncherState.ALL_APPS) {
                showPredictions();
            }
        });
    }

    /**
     * Back from a restore (settings marked dirty), restarts so every restored file is read afresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TransitionManager) mAppTransitionManager).applyWindowAnimations(this);
        if (Utilities.getPrefs(this).getBoolean("pref_ruth_settings_dirty", false)) {
            // The flag is cleared before the restart is queued, so the restarted launcher does not
            // restart again.
            RuthlessPrefs.clearSettingsDirty(this);
            // The restart runs on the model executor, off the main thread.
            Executors.MODEL_EXECUTOR.execute(new RuthlessUtilities.RestartLauncherTask(this));
        }
    }

    /**
     * Hidden apps are left out unless HiddenAppsManager shows them; custom names and icons replace
     * the app's own.
     */
    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        boolean showHidden = HiddenAppsManager.getInstance(this).hidden;
        Set<String> hiddenApps = HiddenAppsStore.getInstance(this).getHiddenApps();
        // Caches the appfilter map of each pack for this bind, so a pack used by many apps is
        // parsed once.
        Map<String, Map<ComponentName, Integer>> iconPacks = new HashMap<>();
        ArrayList<AppInfo> shown = new ArrayList<>();
        for (AppInfo app : apps) {
            // An app is hidden by its category or by its ComponentKey string in the store, the
            // form HiddenAppsStore saves.
            if (!showHidden && (CategoryUtils.isHidden(this, app)
                    || hiddenApps.contains(app.toComponentKey().toString()))) {
                continue;
            }
            String name = RuthlessPrefs.getCustomAppName(this, app.componentName);
            // An empty name means none is stored, and the app keeps its own title.
            if (!name.isEmpty()) {
                app.title = name;
            }
            applyCustomIcon(app, iconPacks);
            shown.add(app);
        }
        // The grid is set before super binds the apps, so they lay out with the chosen columns and
        // icon size.
        mAppsView.setGrid(RuthlessPrefs.getAllAppsColumnCount(this),
                RuthlessPrefs.getDrawerIconSizeModifier(this));
        super.bindAllApplications(shown);
    }

    /**
     * The icon picked for the app (CustomIconPrefs) comes first, then the app's or the global icon
     * pack (CustomizationPrefs).
     */
    private void applyCustomIcon(AppInfo app, Map<String, Map<ComponentName, Integer>> iconPacks) {
        Pair<String, Integer> custom = CustomIconPrefs.getCustomIcon(this, app.componentName);
        String pack = custom.first;
        int resId = custom.second;
        // With no picked icon, the pack comes from CustomizationPrefs, and the icon id from that
        // pack's appfilter.
        if (TextUtils.isEmpty(pack)) {
            pack = CustomizationPrefs.getIcon(this, app.toComponentKey());
            if (TextUtils.isEmpty(pack)) {
                return;
            }
            Integer packIcon = iconPacks.computeIfAbsent(pack,
                    p -> IconPackManager.loadAppFilter(this, p)).get(app.componentName);
            // An app the appfilter does not name gets 0, which the next check treats as no icon.
            resId = packIcon == null ? 0 : packIcon;
        }
        if (resId == 0) {
            return;
        }
        try {
            // The id belongs to the pack, so the drawable is read from the pack's resources.
            Drawable icon = getPackageManager().getResourcesForApplication(pack).getDrawable(resId, null);
            // The bitmap is replaced before super.bindAllApplications shows the app.
            app.iconBitmap = LauncherAppState.getInstance(this).mIconCache.createIconBitmap(icon);
        } catch (Exception e) {
            // The pack or the icon is gone: the app keeps its own icon.
        }
    }

    /**
     * One row of AppPredictor's suggestions above the apps.
     */
    private void showPredictions() {
        List<ComponentKey> keys = new ArrayList<>();
        // The drawer's column count is given as the size, so the suggestions fill one row.
        for (ComponentName app : new AppPredictor(this, RuthlessPrefs.getAllAppsColumnCount(this))
                .getPredictedApps()) {
            // Every suggestion is keyed to the current user's handle.
            keys.add(new ComponentKey(app, Process.myUserHandle()));
        }
        mAppsView.setPredictedApps(keys);
    }

    /**
     * Home pressed while the home screen already shows runs the home-button gesture.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The state is read before super handles the intent, so the check sees where the user was
        // when Home was pressed.
        boolean alreadyOnHome = hasWindowFocus() && getStateManager().getState() == LauncherState.NORMAL
                && AbstractFloatingView.getTopOpenView(this) == null;
        super.onNewIntent(intent);
        if (alreadyOnHome && Intent.ACTION_MAIN.equals(intent.getAction())) {
            runGesture("pref_home_button", "1");
        }
    }

    private void runGesture(String key, String defaultAction) {
        // The stored value is an action code that GestureActions interprets; the default applies
        // when nothing is stored.
        GestureActions.runAction(this, Utilities.getPrefs(this).getString(key, defaultAction));
    }

    /**
     * Gestures on the home screen; a swipe up opens all apps.
     */
    private final class HomeGestures extends SwipeListener {
        /**
         * The most pointers seen in the current gesture.
         */
        private int pointers;

        HomeGestures() {
            super(ShadeLauncher.this);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each new gesture starts again from one finger.
                pointers = 1;
            }
            // For example, a two-finger swipe sets this to 2, and it stays 2 after one finger
            // lifts, so the swipe still counts as two-finger.
            pointers = Math.max(pointers, event.getPointerCount());
            return super.onTouch(view, event);
        }

        @Override
        public void onSwipeDown(View view) {
            runGesture(pointers > 1 ? "pref_swipe_down_two_fingers" : "pref_swipe_down_one_fingers", "1");
        }

        @Override
        public void onSwipeUp(View view) {
            // The second argument animates the change to all apps.
            getStateManager().goToState(LauncherState.ALL_APPS, true);
        }

        @Override
        public boolean onLongTap(View view) {
            runGesture("pref_long_tap", "14");
            // Returning true consumes the long tap.
            return true;
        }

        @Override
        public void onDoubleTap2(View view) {
            runGesture("pref_double_tap", "1");
        }

        // The single page has no neighbours and a tap on it has no action.
        @Override
        public void onSwipeLeft(View view) {
        }

        @Override
        public void onSwipeRight(View view) {
        }

        @Override
        public void onSingleTap(View view) {
        }
    }
}

/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.logging.UserEventDispatcher;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.popup.SystemShortcutFactory;
import com.android.launcher3.util.ResourceBasedOverride;
import com.android.launcher3.views.OptionsPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen activity: a workspace, all apps, and the popups of the drag layer. The app
 * supplies its transition manager and its system-shortcut factory by naming their classes in the
 * string resources app_transition_manager_class and system_shortcut_factory_class.
 */
public class Launcher extends BaseDraggingActivity implements LauncherModel.Callbacks {
    public DragLayer mDragLayer;
    public Workspace mWorkspace;
    public AllAppsContainerView mAppsView;
    public LauncherStateManager mStateManager;
    public LauncherAppTransitionManager mAppTransitionManager;
    private SystemShortcutFactory mShortcutFactory;
    private final UserEventDispatcher mUserEventDispatcher = new UserEventDispatcher();

    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    public static Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppTransitionManager = ResourceBasedOverride.getObject(this, R.string.app_transition_manager_class);
        mShortcutFactory = ResourceBasedOverride.getObject(this, R.string.system_shortcut_factory_class);
        mStateManager = new LauncherStateManager(this);
        // This stub builds its views in code, and its workspace holds no items, whereas Launcher3
        // inflates its layout from resources and binds workspace items from its model.
        mDragLayer = new DragLayer(this);
        mWorkspace = new Workspace(this);
        mAppsView = new AllAppsContainerView(this);
        mAppsView.setVisibility(View.GONE);
        mDragLayer.addView(mWorkspace, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDragLayer.addView(mAppsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mDragLayer);

        LauncherModel model = LauncherAppState.getInstance(this).mModel;
        model.initialize(this);
        model.forceReload();
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public UserEventDispatcher getUserEventDispatcher() {
        return mUserEventDispatcher;
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(View v) {
        return mAppTransitionManager.getActivityLaunchOptions(this, v);
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsView.getAppsStore().setApps(apps);
    }

    /**
     * A long press on an app shows the shortcuts of the system-shortcut factory that apply to it.
     */
    public boolean showShortcuts(View icon, ItemInfo info) {
        List<OptionsPopupView.OptionItem> items = new ArrayList<>();
        for (SystemShortcut shortcut : mShortcutFactory.getEnabledShortcuts(this, info)) {
            items.add(new OptionsPopupView.OptionItem(shortcut.labelResId, shortcut.iconResId,
                    shortcut.getOnClickListener(this, info)));
        }
        Rect bounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        mDragLayer.offsetDescendantRectToMyCoords(icon, bounds);
        // This stub shows the shortcuts in the options popup, placed at the icon's bounds in
        // drag-layer coordinates, whereas Launcher3 shows an app's system shortcuts in an arrow
        // popup anchored to the icon.
        OptionsPopupView.show(this, new RectF(bounds), items);
        return true;
    }

    /**
     * Home goes back to the home screen and closes what is open.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            AbstractFloatingView.closeAllOpenViews(this);
            mStateManager.goToState(LauncherState.NORMAL, true);
        }
    }

    @Override
    public void onBackPressed() {
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null) {
            topView.logActionCommand();
            topView.close(true);
        } else {
            mStateManager.goToState(LauncherState.NORMAL, true);
        }
    }
}

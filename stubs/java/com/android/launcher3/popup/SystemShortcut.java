/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.popup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.widget.WidgetsBottomSheet;

/**
 * An item of an app's long-press popup; it applies to an app when it gives a click listener.
 */
public abstract class SystemShortcut {
    public final int iconResId;
    public final int labelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    public abstract View.OnClickListener getOnClickListener(BaseDraggingActivity activity, ItemInfo itemInfo);

    public static void dismissTaskMenuView(Launcher launcher) {
        AbstractFloatingView.closeAllOpenViews(launcher);
    }

    /**
     * The app's widgets, for an app that has any.
     */
    public static class Widgets extends SystemShortcut {
        public Widgets() {
            super(android.R.drawable.ic_menu_add, R.string.widget_button_text);
        }

        @Override
        public View.OnClickListener getOnClickListener(BaseDraggingActivity activity, ItemInfo itemInfo) {
            Launcher launcher = (Launcher) activity;
            String packageName = itemInfo.getTargetComponent().getPackageName();
            if (AppWidgetManagerCompat.getInstance(launcher).getAllProviders(packageName).isEmpty()) {
                return null;
            }
            return v -> {
                dismissTaskMenuView(launcher);
                new WidgetsBottomSheet(launcher, null, 0).populateAndShow(itemInfo);
            };
        }
    }

    /**
     * The store page, for an item whose app is not installed.
     */
    public static class Install extends SystemShortcut {
        public Install() {
            super(android.R.drawable.stat_sys_download, R.string.install_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(BaseDraggingActivity activity, ItemInfo itemInfo) {
            String packageName = itemInfo.getTargetComponent().getPackageName();
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
                return null;
            } catch (PackageManager.NameNotFoundException e) {
                return v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            }
        }
    }
}

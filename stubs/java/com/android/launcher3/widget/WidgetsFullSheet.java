/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.widget;

import android.view.ViewGroup;

import com.android.launcher3.Launcher;

/**
 * A sheet over the whole launcher listing every widget.
 */
public class WidgetsFullSheet extends WidgetsBottomSheet {

    private WidgetsFullSheet(Launcher launcher) {
        super(launcher, null, 0);
    }

    public static WidgetsFullSheet show(Launcher launcher, boolean animate) {
        // animate is ignored; Launcher3 animates the opening.
        WidgetsFullSheet sheet = new WidgetsFullSheet(launcher);
        sheet.addWidgets(null);
        launcher.mDragLayer.addView(sheet, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sheet.mIsOpen = true;
        return sheet;
    }

    @Override
    public boolean isOfType(int type) {
        return (type & TYPE_WIDGETS_FULL_SHEET) != 0;
    }
}

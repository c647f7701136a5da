/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/**
 * The view of a widget placed on the launcher.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }
}

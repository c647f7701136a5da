/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;

/**
 * The launcher's root view: the workspace, all apps, and the open popups and sheets on top.
 */
public class DragLayer extends FrameLayout {
    private final Launcher mLauncher;

    public DragLayer(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
    }

    public boolean isEventOverView(View view, MotionEvent ev) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, bounds);
        return bounds.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * The top open popup or sheet sees each touch first and may take it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(mLauncher);
        if (topView != null && topView.onControllerInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

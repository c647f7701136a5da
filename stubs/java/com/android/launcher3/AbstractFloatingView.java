/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.dragndrop.DragLayer;

/**
 * A view shown above the launcher (popup or sheet) while it is open; it is a child of the drag
 * layer.
 */
public abstract class AbstractFloatingView extends LinearLayout {
    public static final int TYPE_WIDGETS_BOTTOM_SHEET = 1 << 2;
    public static final int TYPE_WIDGETS_FULL_SHEET = 1 << 3;
    public static final int TYPE_OPTIONS_POPUP = 1 << 10;

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean isOfType(int type);

    public void close(boolean animate) {
        if (mIsOpen) {
            handleClose(animate);
        }
        mIsOpen = false;
    }

    protected void handleClose(boolean animate) {
        mIsOpen = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Records that the view was closed by the user (back key).
     */
    public void logActionCommand() {
        Log.d("AbstractFloatingView", "closed by the user: " + getClass().getSimpleName());
    }

    /**
     * A touch that starts outside the view closes it and is consumed.
     */
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && !Launcher.getLauncher(getContext()).mDragLayer.isEventOverView(this, ev)) {
            close(true);
            return true;
        }
        return false;
    }

    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        DragLayer dragLayer = launcher.mDragLayer;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).mIsOpen) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    public static void closeAllOpenViews(Launcher launcher) {
        AbstractFloatingView view;
        while ((view = getTopOpenView(launcher)) != null) {
            view.close(false);
        }
    }
}

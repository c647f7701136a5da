/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The home screen. It has a single empty page; the page index is kept for the callers.
 */
public class Workspace extends FrameLayout {
    private int mCurrentPage;

    public Workspace(Context context) {
        super(context);
        // Clickable, so a touch listener set on it gets the whole gesture.
        setClickable(true);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Only stored; the real one scrolls.
     */
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }
}

/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between the home screen and all apps, without animation.
 */
public class LauncherStateManager {
    public interface StateListener {
        /**
         * Called before the switch, while getState() still answers the state being left.
         */
        void onStateTransitionStart(LauncherState toState);
    }

    private final Launcher mLauncher;
    private final List<StateListener> mListeners = new ArrayList<>();
    private LauncherState mState = LauncherState.NORMAL;

    LauncherStateManager(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherState getState() {
        return mState;
    }

    public void addStateListener(StateListener listener) {
        mListeners.add(listener);
    }

    /**
     * animated is ignored; the real manager animates the switch when it is true.
     */
    public void goToState(LauncherState state, boolean animated) {
        if (state == mState) {
            return;
        }
        for (StateListener listener : new ArrayList<>(mListeners)) {
            listener.onStateTransitionStart(state);
        }
        mState = state;
        boolean allApps = state == LauncherState.ALL_APPS;
        mLauncher.mAppsView.setVisibility(allApps ? View.VISIBLE : View.GONE);
        mLauncher.mWorkspace.setVisibility(allApps ? View.INVISIBLE : View.VISIBLE);
    }
}

/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.logging;

import android.util.Log;
import android.view.View;

/**
 * Writes the user's actions on the launcher's controls to the log.
 */
public class UserEventDispatcher {
    private static final String TAG = "UserEvent";

    public void logActionOnControl(int action, int controlType) {
        Log.d(TAG, "action " + action + " on control " + controlType);
    }

    /**
     * The same event, naming the view that was acted on.
     */
    public void logActionOnControl(int action, View control) {
        Log.d(TAG, "action " + action + " on " + control);
    }
}

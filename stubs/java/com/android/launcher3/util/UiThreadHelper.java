/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public final class UiThreadHelper {

    /**
     * Hides the soft keyboard of the window after the current work of the main thread.
     */
    public static void hideKeyboardAsync(Context context, IBinder token) {
        Executors.MAIN_EXECUTOR.execute(() -> context.getSystemService(InputMethodManager.class)
                .hideSoftInputFromWindow(token, 0));
    }
}

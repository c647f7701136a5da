/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.icons;

import android.graphics.Path;

/**
 * The shape app icons are clipped to, as a path in a 100 x 100 box; null keeps icons unclipped.
 */
public final class AdaptiveIconCompat {
    private static Path sMask;

    public static void setMask(Path mask) {
        sMask = mask;
    }

    public static Path getMask() {
        return sMask;
    }
}

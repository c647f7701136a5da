/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.util;

/**
 * Whether the launcher is drawn with a dark or a black theme; the app sets these.
 */
public final class Themes {
    public static boolean blackTheme;
    public static boolean darkTheme;
}

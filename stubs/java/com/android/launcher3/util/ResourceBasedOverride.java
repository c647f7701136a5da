/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.util;

import android.content.Context;

/**
 * Creates the class that a string resource names, through its (Context) constructor.
 */
public final class ResourceBasedOverride {

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, int className) {
        try {
            return (T) Class.forName(context.getString(className))
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            // Launcher3 creates its default class instead.
            throw new IllegalStateException("Cannot create " + context.getString(className), e);
        }
    }
}

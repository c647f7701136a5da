/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * An item drawn with an icon.
 */
public class ItemInfoWithIcon extends ItemInfo {
    public Bitmap iconBitmap;
}

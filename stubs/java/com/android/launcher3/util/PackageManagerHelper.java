/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.android.launcher3.ItemInfo;

public class PackageManagerHelper {
    private final Context mContext;

    public PackageManagerHelper(Context context) {
        mContext = context;
    }

    /**
     * Opens the system's details screen of the item's app.
     */
    public void startDetailsActivityForInfo(ItemInfo info, Rect sourceBounds, Bundle opts) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", info.getTargetComponent().getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(sourceBounds);
        // Throws if the start fails; Launcher3 shows a toast.
        mContext.startActivity(intent, opts);
    }
}

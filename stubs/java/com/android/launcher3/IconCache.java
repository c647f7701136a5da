/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.icons.AdaptiveIconCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.HashMap;
import java.util.Map;

/**
 * App icons drawn once at the launcher's icon size and kept by component.
 */
public class IconCache {
    private final Context mContext;
    /**
     * Memory only, so every new process draws all icons again; the real cache also keeps them on
     * disk.
     */
    private final Map<ComponentKey, Bitmap> mIcons = new HashMap<>();

    IconCache(Context context) {
        mContext = context;
    }

    public synchronized void clear() {
        mIcons.clear();
    }

    synchronized void removeIconsForPackage(String packageName, UserHandle user) {
        mIcons.keySet().removeIf(key -> key.componentName.getPackageName().equals(packageName)
                && key.user.equals(user));
    }

    synchronized Bitmap getIcon(LauncherActivityInfo info) {
        return mIcons.computeIfAbsent(new ComponentKey(info.getComponentName(), info.getUser()),
                key -> createIconBitmap(info.getIcon(0)));
    }

    /**
     * Draws the icon clipped to the mask of AdaptiveIconCompat, whose path spans a 100 x 100 box.
     */
    public Bitmap createIconBitmap(Drawable icon) {
        int size = Math.round(48 * mContext.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path mask = AdaptiveIconCompat.getMask();
        if (mask != null) {
            Matrix scale = new Matrix();
            scale.setScale(size / 100f, size / 100f);
            Path scaled = new Path();
            mask.transform(scale, scaled);
            canvas.clipPath(scaled);
        }
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }
}

/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An icon with its label below it.
 */
public class BubbleTextView extends TextView {
    private Drawable mIcon;

    /**
     * An all-apps icon: the label centred below the icon on one line.
     */
    public BubbleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the app's icon at iconSize pixels and its title; the app becomes the view's tag.
     */
    public void applyFromApplicationInfo(AppInfo info, int iconSize) {
        mIcon = new BitmapDrawable(getResources(), info.iconBitmap);
        mIcon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, mIcon, null, null);
        setText(info.title);
        setTag(info);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}

/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.compat.AppWidgetManagerCompat;

/**
 * A sheet at the bottom of the launcher listing the widgets of one app.
 */
public class WidgetsBottomSheet extends AbstractFloatingView {
    protected final Launcher mLauncher;
    private ItemInfo mOriginalItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        if (attrs == null) {
            setOrientation(VERTICAL);
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void populateAndShow(ItemInfo itemInfo) {
        mOriginalItemInfo = itemInfo;
        onWidgetsBound();
        if (getParent() == null) {
            FrameLayout.LayoutParams lp = getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) getLayoutParams()
                    : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mLauncher.mDragLayer.addView(this, lp);
        }
        // The sheet opens at once here, while the launcher's sheet slides up with an animation.
        mIsOpen = true;
    }

    public void onWidgetsBound() {
        addWidgets(mOriginalItemInfo.getTargetComponent().getPackageName());
    }

    /**
     * Adds a row per widget provider of the package; a null package adds every provider.
     */
    protected void addWidgets(String packageName) {
        for (AppWidgetProviderInfo info : AppWidgetManagerCompat.getInstance(getContext())
                .getAllProviders(packageName)) {
            // Each row is plain text with the provider's label, where the launcher's sheet shows
            // widget previews.
            TextView row = new TextView(getContext());
            row.setText(info.loadLabel(getContext().getPackageManager()));
            row.setTextColor(Color.BLACK);
            row.setPadding(32, 24, 32, 24);
            addView(row);
        }
    }

    @Override
    public boolean isOfType(int type) {
        return (type & TYPE_WIDGETS_BOTTOM_SHEET) != 0;
    }
}

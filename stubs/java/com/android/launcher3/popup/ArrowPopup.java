/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.popup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragLayer;

/**
 * A popup of items shown below (or, without room, above) the target its subclass names.
 */
public abstract class ArrowPopup extends AbstractFloatingView {
    protected final Launcher mLauncher;

    public ArrowPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(0xFF303030);
        }
    }

    public abstract void getTargetObjectLocation(Rect outPos);

    public View inflateAndAdd(int resId, ViewGroup container) {
        View view = mLauncher.getLayoutInflater().inflate(resId, container, false);
        container.addView(view);
        return view;
    }

    /**
     * Adds the popup, with the items already added, to the drag layer beside its target.
     */
    public void reorderAndShow(int viewsToFlip) {
        // viewsToFlip is ignored here; Launcher3 reverses that many items when shown above the
        // target, and animates the opening.
        DragLayer dragLayer = getPopupContainer();
        Rect target = new Rect();
        getTargetObjectLocation(target);
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int x = Math.max(0, Math.min(target.centerX() - getMeasuredWidth() / 2,
                dragLayer.getWidth() - getMeasuredWidth()));
        int y = target.bottom + getMeasuredHeight() <= dragLayer.getHeight()
                ? target.bottom : Math.max(0, target.top - getMeasuredHeight());
        dragLayer.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setX(x);
        setY(y);
        mIsOpen = true;
    }

    public DragLayer getPopupContainer() {
        return mLauncher.mDragLayer;
    }
}

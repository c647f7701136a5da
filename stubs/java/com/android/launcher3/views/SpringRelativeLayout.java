/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 * Its lists get the platform's plain edge glow instead of a spring.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class SpringRelativeLayout extends RelativeLayout {
    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No spring is drawn here, so the view needs no tracking.
     */
    public void addSpringView(int id) {
    }

    public RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        return new RecyclerView.EdgeEffectFactory();
    }
}

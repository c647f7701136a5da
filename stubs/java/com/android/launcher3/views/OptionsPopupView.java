/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.views;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.popup.ArrowPopup;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.widget.WidgetsFullSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of options: the home screen's (wallpapers, widgets, home settings) or an app's shortcuts.
 */
public class OptionsPopupView extends ArrowPopup {
    private final RectF mTarget;

    private OptionsPopupView(Launcher launcher, RectF target) {
        super(launcher, null, 0);
        mTarget = target;
    }

    public static OptionsPopupView show(Launcher launcher, RectF target, List<OptionItem> items) {
        OptionsPopupView popup = new OptionsPopupView(launcher, target);
        for (OptionItem item : items) {
            DeepShortcutView view = (DeepShortcutView) popup.inflateAndAdd(R.layout.system_shortcut, popup);
            view.getIconView().setBackgroundResource(item.iconRes);
            view.getBubbleText().setText(item.labelRes);
            view.setOnClickListener(v -> {
                item.clickListener.onClick(v);
                popup.close(true);
            });
        }
        popup.reorderAndShow(popup.getChildCount());
        return popup;
    }

    /**
     * A negative coordinate centres the popup on the drag layer.
     */
    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        if (x < 0 || y < 0) {
            x = launcher.mDragLayer.getWidth() / 2f;
            y = launcher.mDragLayer.getHeight() / 2f;
        }
        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(R.string.wallpaper_button_text, android.R.drawable.ic_menu_gallery,
                v -> launcher.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        launcher.getString(R.string.wallpaper_button_text)))));
        // Widgets open directly in this stub, while the launcher's own options popup first checks
        // for safe mode and shows a message instead of the widget sheet.
        options.add(new OptionItem(R.string.widget_button_text, android.R.drawable.ic_menu_add,
                v -> WidgetsFullSheet.show(launcher, true)));
        options.add(new OptionItem(R.string.settings_button_text, android.R.drawable.ic_menu_preferences,
                v -> launcher.startActivity(new Intent(Intent.ACTION_APPLICATION_PREFERENCES)
                        .setPackage(launcher.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))));
        show(launcher, new RectF(x, y, x, y), options);
    }

    @Override
    public void getTargetObjectLocation(Rect outPos) {
        mTarget.roundOut(outPos);
    }

    @Override
    public boolean isOfType(int type) {
        return (type & TYPE_OPTIONS_POPUP) != 0;
    }

    public static final class OptionItem {
        final int labelRes;
        final int iconRes;
        final View.OnClickListener clickListener;

        public OptionItem(int labelRes, int iconRes, View.OnClickListener clickListener) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
        }
    }
}

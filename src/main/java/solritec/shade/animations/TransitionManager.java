/*
 * Picks the launcher's window animation and its app-launch animation from the
 * "pref_transition_default" preference, which defaults to "1". applyWindowAnimations switches the
 * launcher window between the animation style it had on the first call and
 * R.style.ShadeAnimations. getActivityLaunchOptions maps values 1 to 7 to launch options. Value 1
 * is a clip reveal from the tapped view. Values 2 to 7 each pair a custom enter animation with a
 * shared launcher exit animation.
 */
package solritec.shade.animations;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppTransitionManager;
import com.android.launcher3.Utilities;

import shubh.ruthless.R;

public class TransitionManager extends LauncherAppTransitionManager {
    // Never assigned, so unknown transition values yield null options.
    private ActivityOptions defaultOptions;
    /**
     * Last view passed to getActivityLaunchOptions, kept at package visibility.
     */
    View targetView;
    /**
     * -1 means the window's original animation style has not been captured yet. Once set, it lets
     * the default setting restore that style after ShadeAnimations has been applied.
     */
    private int savedWindowAnimations = -1;

    public TransitionManager(Context context) {
        super();
    }

    @Override
    public final boolean supportsAdaptiveIconAnimation() {
        return true;
    }

    public final void applyWindowAnimations(Launcher launcher) {
        Window w = launcher.getWindow();
        SharedPreferences prefs = Utilities.getPrefs(launcher);
        boolean isDefault = prefs.getString("pref_transition_default", "1").equals("1");
        WindowManager.LayoutParams lp = w.getAttributes();
        // The capture happens once. On later calls lp.windowAnimations may already be
        // ShadeAnimations, and saving it then would lose the original style.
        if (savedWindowAnimations == -1) savedWindowAnimations = lp.windowAnimations;
        lp.windowAnimations = (isDefault ? savedWindowAnimations : R.style.ShadeAnimations);
        w.setAttributes(lp);
    }

    @Override
    public final ActivityOptions getActivityLaunchOptions(Launcher launcher, View v) {
        targetView = v;
        SharedPreferences prefs = Utilities.getPrefs(launcher);
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int appStartAnimInt = Integer.parseInt(prefs.getString("pref_transition_default", "1"));
        ActivityOptions opts = defaultOptions;
        switch (appStartAnimInt) {
            case 1:
                int width = targetView.getMeasuredWidth();
                int height = targetView.getMeasuredHeight();
                int x = 0;
                int y = 0;
                // For a BubbleTextView with an icon, the reveal starts from the icon's rectangle,
                // centred horizontally below the top padding. For example, a view 200 wide with an
                // icon 80 wide gives x = (200 - 80) / 2 = 60 and a width of 80. For any other
                // view, the reveal covers the whole measured view from 0,0.
                if (targetView instanceof BubbleTextView) {
                    BubbleTextView btv = (BubbleTextView) targetView;
                    Drawable icon = btv.getIcon();
                    if (icon != null) {
                        Rect r = icon.getBounds();
                        x = (width - r.width()) / 2;
                        y = targetView.getPaddingTop();
                        width = r.width();
                        height = r.height();
                    }
                }
                opts = ActivityOptions.makeClipRevealAnimation(targetView, x, y, width, height);
                break;
            // Cases 2 to 7 differ only in the enter animation. All of them reuse
            // R.anim.exit_launcher for the launcher side.
            case 2:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.blink, R.anim.exit_launcher);
                break;
            case 3:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.enter_app, R.anim.exit_launcher);
                break;
            case 4:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.zoom, R.anim.exit_launcher);
                break;
            case 5:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.slide_up, R.anim.exit_launcher);
                break;
            case 6:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.fly_in, R.anim.exit_launcher);
                break;
            case 7:
                opts = ActivityOptions.makeCustomAnimation(launcher, R.anim.fall_open, R.anim.exit_launcher);
                break;
            default:
                break;
        }
        return opts;
    }
}

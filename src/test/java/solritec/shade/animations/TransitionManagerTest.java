/*
 * Drives a running launcher under Robolectric and taps the Mail icon once for each of seven
 * transition settings. After each tap it checks the options bundle the launch carried. Setting 1
 * asks for a clip reveal, and settings 2 to 7 ask for a custom enter animation paired with the
 * launcher's exit animation.
 */
package solritec.shade.animations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.customization.InfoBottomSheetTest;
import solritec.shade.hidden.HiddenAppsManager;

@RunWith(RobolectricTestRunner.class)
public class TransitionManagerTest {

    @Test
    public void appTapUsesTheChosenLaunchAnimation() {
        // Clears the static singleton so hidden-app state from another test in the same JVM does
        // not leak into this one.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        SampleApps.install("com.example.mail", "Mail");
        ShadeLauncher launcher = SampleApps.startLauncher();
        // Enter animations for settings 2 to 7 in order: setting n reads index n - 2, so setting 4
        // expects zoom.
        int[] enter = {R.anim.blink, R.anim.enter_app, R.anim.zoom, R.anim.slide_up, R.anim.fly_in, R.anim.fall_open};
        for (int value = 1; value <= 7; value++) {
            // The preference holds the choice as a string, hence the concatenation; apply()
            // updates the in-memory prefs at once, so the next tap sees it.
            Utilities.getPrefs(launcher).edit().putString("pref_transition_default", "" + value).apply();
            InfoBottomSheetTest.icon(launcher.mAppsView, "Mail").performClick();

            // The launch is read from the start-for-result record, whose options bundle holds the
            // animation type and resources checked below.
            ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals("com.example.mail", started.intent.getComponent().getPackageName());
            Bundle options = started.options;
            if (value == 1) {
                assertEquals(11 /* ANIM_CLIP_REVEAL */, options.getInt("android:activity.animType"));
            } else {
                assertEquals(1 /* ANIM_CUSTOM */, options.getInt("android:activity.animType"));
                assertEquals(enter[value - 2], options.getInt("android:activity.animEnterRes"));
                assertEquals(R.anim.exit_launcher, options.getInt("android:activity.animExitRes"));
            }
        }
    }
}

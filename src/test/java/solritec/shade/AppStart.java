/*
 * Runs the launcher as the HOME activity in native graphics mode on a 360 by 640 dp screen, so
 * drawing yields real pixels. Sample apps are installed before the activity is built, so its first
 * load finds them. SampleApps.idle lets binding finish before the bound apps are read, and the
 * all-apps transition is idled to its end before the decor view is drawn.
 */
package solritec.shade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the launcher answering HOME, with three sample apps. Prints what it bound and saves
 * a screenshot of all apps to target/start.png. Not part of `mvn test` (the name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        SampleApps.install("com.example.mail", "Mail");
        SampleApps.install("com.example.maps", "Maps");
        SampleApps.install("com.example.music", "Music");

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        System.out.println("HOME resolves to " + resolved.activityInfo.name);
        // Loading the class by the resolved name follows whatever the manifest declares for HOME;
        // the cast fails if that activity is not a Launcher.
        Class<? extends Activity> homeActivity = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        Launcher launcher = (Launcher) Robolectric.buildActivity(homeActivity, home).setup().get();
        // Binding runs on background executors, so this wait has to come before the apps are read.
        SampleApps.idle();

        for (AppInfo app : launcher.mAppsView.getAppsStore().getApps()) {
            System.out.println("Bound app: " + app.title + " (" + app.componentName.flattenToShortString() + ")");
        }

        launcher.getStateManager().goToState(LauncherState.ALL_APPS, true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the try block closes the file after
        // compressing.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of all apps saved to target/start.png");
    }
}

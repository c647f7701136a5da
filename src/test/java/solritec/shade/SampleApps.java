/*
 * Fakes installed apps for Robolectric and waits out the launcher's background work. install
 * registers each app in two places. In the shadow package manager it becomes a package with
 * exported activities and intent filters. In the shadow LauncherApps it becomes a launcher
 * activity for the current user, so both services report it. startLauncher resolves HOME the way
 * the system would and then calls idle, and titles reads what the started launcher has bound.
 */
package solritec.shade;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import com.android.launcher3.util.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample apps installed into Robolectric's package manager and launcher apps, and a wait for the
 * launcher's model and main threads.
 */
public final class SampleApps {

    /**
     * Installs a package with one launcher activity, plus an activity for each extra filter.
     */
    public static ComponentName install(String packageName, String label, IntentFilter... filters) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        // Points at the test application's own code path, an existing file.
        app.sourceDir = context.getPackageCodePath();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        pkg.versionName = "1.0";
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(pkg);

        // The returned component, such as com.example.mail/com.example.mail.MainActivity, is the
        // one that answers MAIN with the LAUNCHER category.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityInfo activity = addActivity(packageManager, main, label, launcher);
        // Each extra filter gets its own activity, Extra0, Extra1 and so on in argument order, all
        // with the same label.
        for (int i = 0; i < filters.length; i++) {
            addActivity(packageManager, new ComponentName(packageName, packageName + ".Extra" + i),
                    label, filters[i]);
        }

        ShadowLauncherApps launcherApps = shadowOf(context.getSystemService(LauncherApps.class));
        // LauncherActivityInfo is built by reflection around the main activity's info, marked as
        // not loading, for the current user.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activity, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        launcherApps.addActivity(Process.myUserHandle(), info);
        // Marks the main activity enabled in LauncherApps as well.
        launcherApps.setActivityEnabled(Process.myUserHandle(), main);
        return main;
    }

    private static ActivityInfo addActivity(ShadowPackageManager packageManager, ComponentName component,
                                            String label, IntentFilter filter) {
        // Returns the activity's info, creating it when the component is absent; the label and
        // export flag are then set on that object.
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        packageManager.addIntentFilterForActivity(component, filter);
        return activity;
    }

    /**
     * Starts the activity that answers the HOME intent, as the system does, and waits for its
     * apps to be bound.
     */
    public static ShadeLauncher startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        try {
            // The cast fails with ClassCastException when HOME resolves to anything other than a
            // ShadeLauncher.
            ShadeLauncher launcher = (ShadeLauncher) Robolectric.buildActivity(
                    Class.forName(resolved.activityInfo.name).asSubclass(android.app.Activity.class), home)
                    .setup().get();
            idle();
            return launcher;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so callers need no throws clause and the test fails.
            throw new AssertionError(e);
        }
    }

    /**
     * The titles of the apps the launcher has bound, sorted.
     */
    public static List<String> titles(ShadeLauncher launcher) {
        List<String> titles = new ArrayList<>();
        launcher.mAppsView.getAppsStore().getApps().forEach(app -> titles.add(app.title.toString()));
        // A null comparator sorts by natural String order, which is case-sensitive, giving for
        // example Mail before Pack.
        titles.sort(null);
        return titles;
    }

    /**
     * Lets the model thread and the main thread finish their work, several rounds deep.
     */
    public static void idle() {
        try {
            // Each round submits an empty task to each executor, blocks until it has run, and then
            // runs the main looper's pending messages; four rounds cover work that hands off
            // between threads several times.
            for (int i = 0; i < 4; i++) {
                Executors.MODEL_EXECUTOR.submit(() -> { }).get();
                Executors.THREAD_POOL_EXECUTOR.submit(() -> { }).get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // Interruption or a failed task fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }
}

/*
 * Robolectric checks of three system hooks: an uncaught exception must save a crash log and
 * schedule a relaunch by alarm, a widget update must set the widget text from a setting, and a
 * delete on the provider must start BlankActivity only for permitted callers. crash drives the
 * first through a real thread whose System.exit is refused, and restoreHandler reinstalls the
 * default exception handler after each test.
 */
package ruthless.shubh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentProvider;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class SystemCallbacksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private int exitStatus;

    /** Robolectric's wallpaper shadow needs an SDK 36 class; this gives the live wallpaper. */
    @Implements(WallpaperManager.class)
    public static class LiveWallpaper {
        /**
         * Static because Robolectric creates the shadow itself; a test sets it before the provider
         * asks for the wallpaper.
         */
        static WallpaperInfo info;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return info;
        }
    }

    @After
    public void restoreHandler() {
        // The handler saved when this test object was built is reinstalled, so one set during a
        // test does not reach the next.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** A thread throws, System.exit refused; returns the relaunch alarm's intent. */
    private Intent crash(Activity screen, String message) throws Exception {
        // The current security manager is kept so the finally block can put it back.
        SecurityManager manager = System.getSecurityManager();
        // Every permission passes, but System.exit records its status and throws, so the crash
        // handler returns instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException();
            }
        });
        try {
            // The exception is left uncaught on its own thread so the default uncaught handler
            // runs; join waits until that handler has finished.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException(message);
            });
            thread.start();
            thread.join();
        } finally {
            System.setSecurityManager(manager);
        }
        assertTrue(screen.isFinishing());
        assertEquals(2, exitStatus);
        // The relaunch is the next scheduled alarm; its PendingIntent's saved intent shows what
        // would be started.
        return shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
                .getSavedIntent();
    }

    private String activity(Intent intent) {
        // Resolving instead of starting names the activity class the intent would open.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void crashSavesLogAndRelaunches() throws Exception {
        ShadeLauncher launcher = SampleApps.startLauncher();
        assertEquals(ShadeLauncher.class.getName(), activity(crash(launcher, "first")));
        // Only one crash has happened so far, so the first file in the report folder is its log.
        File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Ruthless/CrashReport").listFiles()[0];
        assertTrue(log.getName().startsWith("CrashLog_"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: first"));

        // commit writes at once, so the handler already sees debugger mode on the second crash and
        // relaunches SendLogActivity instead.
        Utilities.getPrefs(app).edit().putBoolean("pref_debugger_mode", true).commit();
        Intent sendLog = crash(launcher, "second");
        assertEquals(SendLogActivity.class.getName(), activity(sendLog));
        // Report leaves the mail chooser in front; cancel goes home (latest start first).
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // A fresh SendLogActivity is built from the saved intent for each button, since
            // pressing one finishes it.
            Activity dialog = Robolectric.buildActivity(SendLogActivity.class, sendLog).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isFinishing());
        }
        // Cancel was pressed second, so its launcher start is popped before the chooser.
        assertEquals(ShadeLauncher.class.getName(), activity(shadowOf(app).getNextStartedActivity()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which carries the recipient from R.string.mail and
        // the crash text.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{app.getString(R.string.mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: second"));
    }

    @Test
    public void widgetUpdateSetsTextPerSetting() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget instantiates InvisibleWidget and inflates its layout; while the setting is
        // unset the text reads "widget".
        int id = host.createWidget(InvisibleWidget.class, R.layout.invisible_widget);
        TextView text = host.getViewFor(id).findViewById(R.id.appwidget_text);
        assertEquals("widget", text.getText().toString());

        Utilities.getPrefs(app).edit().putBoolean("pref_widget_text", false).commit();
        // The update names only this widget id and is limited to the app's package.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most five main-looper tasks run, so work that keeps posting cannot hang the test; the
        // next assertion then requires the queue to be empty.
        for (int i = 0; i < 5 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals("", text.getText().toString());
    }

    @Test
    @Config(shadows = LiveWallpaper.class)
    public void providerDeleteFromAllowedCallersOpensBlankActivity() throws Exception {
        Uri reset = Uri.parse("content://shubh.ruthless.fivesecs/reset5secs");
        ContentResolver resolver = app.getContentResolver();
        ShadowContentProvider provider = shadowOf(Robolectric.setupContentProvider(FiveSecsProvider.class));
        // WallpaperInfo is normally parsed from a service's metadata, so Unsafe allocates one
        // without a constructor and its service field is set by reflection, making
        // com.example.wall the live wallpaper's package.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.wall";
        Unsafe unsafe = ReflectionHelpers.getStaticField(Unsafe.class, "theUnsafe");
        LiveWallpaper.info = (WallpaperInfo) unsafe.allocateInstance(WallpaperInfo.class);
        ReflectionHelpers.setField(LiveWallpaper.info, "mService", service);

        // A caller that is the live wallpaper's package is allowed: one row is reported deleted
        // and BlankActivity starts.
        provider.setCallingPackage("com.example.wall");
        assertEquals(1, resolver.delete(reset, null, null));
        assertEquals(BlankActivity.class.getName(), activity(shadowOf(app).getNextStartedActivity()));
        // Any other path under the authority deletes nothing.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(reset, "x"), null, null));

        // This package is accepted even though it is not the wallpaper, while an unrelated caller
        // gets a SecurityException.
        provider.setCallingPackage("org.kustom.widget");
        assertEquals(1, resolver.delete(reset, null, null));
        provider.setCallingPackage("com.example.other");
        assertThrows(SecurityException.class, () -> resolver.delete(reset, null, null));
    }
}

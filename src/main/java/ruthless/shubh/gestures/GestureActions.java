/*
 * Maps a gesture's configured action string to a launcher behaviour and runs it. runAction is the
 * only public entry point. Strings prefixed "app_" name a package to launch, and strings prefixed
 * "act_" carry an intent URI to start. Anything else is matched as a numeric code that picks one
 * of the private helpers. The helpers work on the Launcher's workspace, state manager, apps view
 * and transition manager, or on system services, settings screens and a hard-coded search package.
 * Most of them catch their own failures and either drop them or report them with a toast.
 */
package ruthless.shubh.gestures;

import solritec.shade.ShadeSettings;
import solritec.shade.search.AllAppsQsb;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.views.OptionsPopupView;
import com.android.launcher3.widget.WidgetsFullSheet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import shubh.ruthless.R;

/**
 * Collection of actions related to gestures
 */
public final class GestureActions {

    private final PointF touchPoint;

    {
        touchPoint = new PointF();
    }

    /**
     * Builds the component for DeviceAdmin, so the active-admin check and the activation request
     * in lockScreenWithAdmin both name the same receiver.
     */
    private static ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, DeviceAdmin.class);
    }

    /**
     * The action must not be null, because startsWith is called on it first; the prefixed forms
     * are tested before the numeric switch, so a prefix always wins over a code.
     */
    public static void runAction(Context context, String action) {
        Launcher launcher = Launcher.getLauncher(context);
        // Get start Animation
        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_up, 0);

        // Only the two prefixed branches use these options: slide_up animates the entering
        // activity, and 0 gives the outgoing one no animation. For example, "app_com.example.mail"
        // loses its four-character prefix and leaves the package "com.example.mail".
        if (action.startsWith("app_")) {
            try {
                // Running an app and then open it
                String packageName = action.substring(4);
                PackageManager manager = context.getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity or is not installed; in that case nothing starts and no toast appears,
                // since only an exception reaches the catch.
                Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    // CLEAR_TASK only takes effect together with NEW_TASK and wipes any existing
                    // task of that app, so it starts fresh; NO_HISTORY keeps the launched activity
                    // off the back stack once the user leaves it.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launcher.startActivity(launchIntent, options.toBundle());
                }
            } catch (Exception ignored) {
                Toast.makeText(launcher, "App not found", Toast.LENGTH_SHORT).show();
            }
        } else if (action.startsWith("act_")) {
            try {
                // The rest of the string must be in Intent.toUri form; a malformed URI makes
                // parseUri throw URISyntaxException, which the catch reports with a toast.
                String intentUri = action.substring(4);
                final Intent intent = Intent.parseUri(
                        intentUri, 0);
                if (intent != null) {
                    launcher.startActivity(intent, options.toBundle());
                }
            } catch (Exception ignored) {
                Toast.makeText(launcher, "Activity can not be launched", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Codes are compared as strings, and both "1" and any unlisted value do nothing.
            switch (action) {
                case "1":
                    break;
                case "2":
                    startGoogleAssistant(launcher);
                    break;
                case "3":
                    startVoiceAssist(launcher);
                    break;
                case "4":
                    openAllApps(launcher);
                    break;
                case "5":
                    openAllAppsWithSearch(launcher);
                    break;
                case "6": {
                    // The false argument opens the widgets sheet without animation.
                    WidgetsFullSheet.show(launcher, false);
                    break;
                }
                case "7":
                    lockScreenWithAdmin(launcher);
                    break;
                case "8":
                    lockScreenWithRoot(launcher);
                    break;
                case "9":
                    triggerTimeout(launcher);
                    break;
                case "10":
                    openShadeSettings(launcher);
                    break;
                case "11":
                    expandNotificationPanel(launcher);
                    break;
                case "12":
                    expandQuickSettings(launcher);
                    break;
                case "13":
                    openGoogleSearch(launcher);
                    break;
                case "14":
                    showOptionsPopup(launcher);
                    break;
                case "15":
                    openSettings(launcher);
                    break;
                case "16":
                    goToFirstPage(launcher);
                    break;
                case "17":
                    // The broadcast carries a receiver permission, so only receivers that hold
                    // that permission get it.
                    launcher.sendBroadcast(new Intent("shubh.ruthless.DT2S"), "shubh.ruthless.permission.ACCESSIBILITY");
                    break;
                case "18":
                    // launch preferred app
                    launchPreferredApp(launcher);
                    break;
            }
        }
    }

    @SuppressLint({"WrongConstant", "PrivateApi"})
    private static void expandNotificationPanel(Launcher launcher) {
        try {
            // The window's soft input mode is set to ADJUST_NOTHING, so the keyboard does not
            // resize it, before the panel is pulled down.
            launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method showNotificationPanel = statusbarManager.getMethod("expandNotificationsPanel");
            showNotificationPanel.invoke(launcher.getSystemService("statusbar"));
        } catch (ClassNotFoundException e) {
            Exception exception = new Exception("Error Class Not Found ", e);
        } catch (NoSuchMethodException e2) {
            Exception exception = new Exception("Error No Such Method", e2);
        } catch (IllegalAccessException e3) {
            Exception exception = new Exception("Error Illegal Access", e3);
        } catch (InvocationTargetException e4) {
            Exception exception = new Exception("Error Invocation Target", e4);
        }
    }

    /**
     * Reads the pref_open_app preference on each call and falls back to the default string when it
     * is unset; launchPreferredApp calls this up to three times.
     */
    private static String getPreferredAppPackage(Context context) {
        return Utilities.getPrefs(context)
                .getString("pref_open_app", "shadeCustomUI");
    }

    @SuppressLint({"WrongConstant", "PrivateApi"})
    private static void expandQuickSettings(Launcher launcher) {
        try {
            launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method showQuickSettings = statusbarManager.getMethod("expandSettingsPanel");
            showQuickSettings.invoke(launcher.getSystemService("statusbar"));
        } catch (ClassNotFoundException e) {
            Exception exception = new Exception("Error Class Not Found ", e);
        } catch (NoSuchMethodException e2) {
            Exception exception = new Exception("Error No Such Method", e2);
        } catch (IllegalAccessException e3) {
            Exception exception = new Exception("Error Illegal Access", e3);
        } catch (InvocationTargetException e4) {
            Exception exception = new Exception("Error Invocation Target", e4);
        }
    }

    /**
     * Sends an ordered broadcast to the search package and lets its final result decide whether
     * the text assist activity opens. The broadcast starts with result code 0, and the anonymous
     * receiver runs after every other receiver. If no receiver changes that code, the text assist
     * activity is started; any nonzero code ends the method there.
     */
    private static void startGoogleAssistant(Launcher launcher) {
        final Point origin = new Point(0, 0);
        final String GOOGLE_PACKAGENAME = "com.google.android.googlequicksearchbox";

        final Intent intent = new Intent("shubh.ruthless.FAST_TEXT_SEARCH")
                .setPackage(GOOGLE_PACKAGENAME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("source_round_left", true)
                .putExtra("source_round_right", true)
                .putExtra("source_logo_offset", origin)
                .putExtra("source_mic_offset", origin)
                .putExtra("use_fade_animation", true);

        intent.setSourceBounds(new Rect());
        launcher.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                Log.e("startGoogleAssistant", getResultCode() + " " + getResultData());
                if (getResultCode() != 0) {
                    return;
                }

                try {
                    Intent intent2 = new Intent("com.google.android.googlequicksearchbox.TEXT_ASSIST")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setPackage(GOOGLE_PACKAGENAME);
                    launcher.startActivity(intent2);

                } catch (ActivityNotFoundException activityNotFoundException) {
                    try {
                        launcher.getPackageManager().getPackageInfo(GOOGLE_PACKAGENAME, 0);

                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                        Exception exception = new Exception("Error Name Not Found", nameNotFoundException);

                    }
                }
            }
        }, null, 0, null, null);
    }

    /**
     * Starts the voice assist activity of the search package. If that activity cannot be found,
     * the package is looked up. When the package is installed nothing more happens, and when it is
     * missing a web page is opened in a browser instead.
     */
    private static void startVoiceAssist(Launcher launcher) {
        final String GOOGLE_PACKAGENAME = "com.google.android.googlequicksearchbox";
        try {

            launcher.startActivity(new Intent("android.intent.action.VOICE_ASSIST")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .setPackage(GOOGLE_PACKAGENAME));
        } catch (ActivityNotFoundException activityNotFoundException) {
            try {
                launcher.getPackageManager().getPackageInfo(GOOGLE_PACKAGENAME, 0);

            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                launcher.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://google.com")));
            }
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent; any exception from
     * resolving or starting the intent is caught, and the user sees nothing.
     */
    private static void openGoogleSearch(Launcher launcher) {
        final String GOOGLE_PACKAGENAME = "com.google.android.googlequicksearchbox";
        try {

            launcher.startActivity(launcher.getPackageManager().getLaunchIntentForPackage(GOOGLE_PACKAGENAME));
        } catch (Exception e) {
            Exception exception = new Exception("Google search not found", e);
        }
    }

    /**
     * Switches the workspace straight to index 0, its first page, by acting on the workspace field
     * directly.
     */
    private static void goToFirstPage(Launcher launcher) {
        launcher.mWorkspace.setCurrentPage(0);
    }


    private static void openAllApps(Launcher launcher) {
        // The true argument asks the state manager to animate the move to the all-apps state.
        launcher.mStateManager.goToState(LauncherState.ALL_APPS, true);
    }

    /**
     * The search view must be an AllAppsQsb, or the cast throws. The openWithSearch flag is set
     * before the state change, so it is already true by the time all apps opens.
     */
    private static void openAllAppsWithSearch(Launcher launcher) {
        ((AllAppsQsb) launcher.mAppsView.getSearchView()).openWithSearch = true;
        launcher.mStateManager.goToState(LauncherState.ALL_APPS, true);

    }

    private static void openSettings(Launcher launcher) {

        // NEW_TASK is added so the system settings screen starts in its own task; no launch
        // options are passed.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.startActivity(intent, null);
    }


    private static void openShadeSettings(Launcher launcher) {
        // The launch options come from the transition manager and animate from the all-apps view;
        // NEW_TASK together with CLEAR_TASK makes ShadeSettings start in a fresh task.
        Bundle options = launcher.mAppTransitionManager.getActivityLaunchOptions(launcher,
                launcher.mAppsView).toBundle();
        Intent intent = new Intent(launcher, ShadeSettings.class)
                .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcher.startActivity(intent, options);
    }

    private static void lockScreenWithRoot(Launcher launcher) {
        // Runs an input keyevent command through su, which needs root. exec throws IOException
        // only when the process cannot start, for example when su is missing; a su that starts but
        // is then denied does not reach the catch.
        try {
            Runtime.getRuntime().exec(new String[]{"su", "-c", "input keyevent 26"});
        } catch (IOException e) {
            Toast.makeText(launcher, R.string.double_tap_to_lock_no_root, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Locks the screen at once when DeviceAdmin is an active admin. Otherwise it opens the system
     * screen that asks the user to activate the admin, with the hint string as the explanation,
     * and the screen is not locked on that call. A null DevicePolicyManager ends the call.
     */
    private static void lockScreenWithAdmin(Launcher launcher) {
        final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) launcher.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager == null) {
            return;
        }
        if (devicePolicyManager.isAdminActive(getAdminComponent(launcher))) {
            devicePolicyManager.lockNow();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(launcher));
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, launcher.getString(R.string.double_tap_to_lock_hint));
            launcher.startActivity(intent);
        }
    }

    /**
     * On Nougat MR1 and later, when the app lacks permission to write system settings, this opens
     * that permission's screen for the app and returns without starting TimeoutActivity. The user
     * then has to trigger the action again after granting. In every other case TimeoutActivity
     * starts directly.
     */
    private static void triggerTimeout(Launcher launcher) {
        if (Utilities.ATLEAST_NOUGAT_MR1 && !Settings.System.canWrite(launcher)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + launcher.getPackageName()));
            launcher.startActivity(intent);
        } else {
            TimeoutActivity.start(launcher);
        }
    }

    private static void showOptionsPopup(Launcher launcher) {
        OptionsPopupView.showDefaultOptions(launcher, -1.0F, -1.0F);
    }

    /**
     * Resolves the preferred package's launch intent and shows the package name in a toast. With
     * no launch intent it shows an error toast and returns; otherwise it starts the app with
     * launch options from the transition manager. Any exception, such as a failure while building
     * those options, ends in the generic "app not found" toast.
     */
    private static void launchPreferredApp(Launcher launcher) {
        try {
            PackageManager manager = launcher.getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(getPreferredAppPackage(launcher));
            Toast.makeText(launcher, getPreferredAppPackage(launcher), Toast.LENGTH_SHORT).show();
            if (launchIntent == null) {
                Toast.makeText(launcher, getPreferredAppPackage(launcher) + " Error, Please Try Again...", Toast.LENGTH_SHORT).show();

                return;
            }
            final Bundle options = launcher.mAppTransitionManager.getActivityLaunchOptions(launcher,
                    launcher.mAppsView).toBundle();

            launcher.startActivity(launchIntent, options);
        } catch (Exception ignored) {
            Toast.makeText(launcher, "app not found", Toast.LENGTH_SHORT).show();

        }

    }
}

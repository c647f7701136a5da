/*
 * Handles uncaught exceptions for one activity. It turns the stack trace and device build details
 * into a text report and schedules an activity to open one second later with that report as the
 * "logs" extra. It also writes the bare stack trace to a timestamped file under the public
 * Documents folder, then finishes the activity and ends the process. The alarm is set before the
 * exit, so the report screen opens after the process has gone. RuthlessPrefs.isDebuggerModeEnabled
 * decides which activity opens.
 */
package ruthless.shubh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public CrashReporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates Documents/Ruthless/CrashReport when it is missing and returns the folder either way.
     * If mkdirs fails, opening the file later throws an IOException, which uncaughtException
     * catches.
     */
    private static File getCrashReportDir() {
        File parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File folder = new File(parentDir, "Ruthless/CrashReport");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String errorLog = writer.toString();
        Intent intent = new Intent();
        // In debugger mode the action opens the log screen; otherwise it opens the launcher
        // activity.
        intent.setAction(RuthlessPrefs.isDebuggerModeEnabled(activity) ? "ruthless.shubh.SendLogActivity" : "solritec.shade.ShadeLauncher");
        intent.putExtra("logs", "************ CAUSE OF ERROR ************\n\n"
                + errorLog + "\nBrand: " + Build.BRAND + "\nDevice: "
                + Build.DEVICE + "\nModel: " + Build.MODEL + "\nId: " + Build.ID
                + "\nProduct: " + Build.PRODUCT
                + "\n\n************ FIRMWARE ************\n\n"
                + "\nSDK: " + Build.VERSION.SDK
                + "\nRelease: " + Build.VERSION.RELEASE
                + "\nIncremental: " + Build.VERSION.INCREMENTAL + "\nTime: "
                + Calendar.getInstance().getTime()
        );
        // CLEAR_TASK together with NEW_TASK makes the started activity the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 2, intent, 0);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assert mgr != null;
        // RTC with the current time plus 1000 ms fires about a second after the crash, after
        // System.exit below has ended the process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);

        // Save log as file.
        FileOutputStream outputStream = null;
        try {
            // The timestamp has minute resolution, so two crashes within the same minute use the
            // same file name and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("dd-MM-yy_HH-mm").format(new Date());
            File file = new File(getCrashReportDir(), "CrashLog_" + timeStamp + ".txt");

            outputStream = new FileOutputStream(file);
            outputStream.write(errorLog.getBytes());
            Toast.makeText(activity, "Saved to" + getCrashReportDir(), Toast.LENGTH_LONG).show();
        } catch (IOException | RuntimeException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Finishes the activity, then ends the process with status 2.
        activity.finish();
        System.exit(2);
        System.exit(1);
    }
}

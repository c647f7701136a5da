/*
 * Shows a crash-report dialog over a blank layout, reading the report from the "logs" intent extra
 * that CrashReporter attaches. Report sends the text through a chooser for ACTION_SEND addressed
 * to R.string.mail. Cancel returns to ShadeLauncher, and any dismissal finishes the activity. When
 * the "logs" extra is missing, Report also falls back to ShadeLauncher.
 */
package ruthless.shubh;

import solritec.shade.ShadeLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import shubh.ruthless.R;

public class SendLogActivity extends Activity implements View.OnClickListener {

    private String logs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stops a touch outside the window from finishing the activity before the dialog is
        // answered.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.log_activity);
        // Null when the starting intent carries no "logs" string, which sends sendReport down its
        // no-mail path.
        logs = getIntent().getStringExtra("logs");

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Report Error!")
                .setMessage(getString(R.string.error_msg))
                .setPositiveButton(R.string.report, this::sendReport)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> exitToLauncher(dialog, which))
                .setOnDismissListener((dialog) -> closeDialog(dialog)).create();
        alertDialog.show();
    }

    private void closeDialog(DialogInterface dialog) {
        finish();
    }

    /**
     * Finishes this activity first, then starts ShadeLauncher explicitly.
     */
    private void exitToLauncher(DialogInterface dialog, int which) {
        finish();
        Intent intent = new Intent(SendLogActivity.this, ShadeLauncher.class);
        startActivity(intent);
    }

    private void sendReport(DialogInterface dialogInterface, int i) {
        // With logs the mail app is left in front; without them the user is sent back to the
        // launcher.
        if (logs != null) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                    getString(R.string.mail)});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Error reported from Ruthless Launcher");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Log file attached.\n"
                    + logs);
            // The chooser also copes with a device where no app takes the mail.
            startActivity(Intent.createChooser(intent, getString(R.string.report)));

        }
        finish();
        if (logs == null) {
            Intent intent = new Intent(SendLogActivity.this, ShadeLauncher.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    }
}

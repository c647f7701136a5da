/*
 * Starts an activity that sets its layout and finishes at once in onCreate. launch adds
 * FLAG_ACTIVITY_NEW_TASK so that a non-activity Context, such as a content provider, can start it.
 */
package ruthless.shubh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import shubh.ruthless.R;

public class BlankActivity extends Activity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, BlankActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_activity);
        finish();
    }
}

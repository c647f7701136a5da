/*
 * Checks IntentLabels.getIntentLabel on intent URI strings. An intent to an installed activity
 * gets the app's label, one carrying a shortcut name extra gets "label: name", and one whose
 * package is not installed gets the error title string.
 */
package ruthless.shubh.gestures;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shubh.ruthless.R;
import solritec.shade.SampleApps;

@RunWith(RobolectricTestRunner.class)
public class IntentLabelsTest {

    @Test
    public void labelsNameTheActivityAndShortcutOrTheError() {
        Context context = RuntimeEnvironment.getApplication();
        SampleApps.install("com.example.maps", "Maps");
        // These strings use the intent URI form with short component names; the "S." prefix marks
        // a string extra.
        String main = "#Intent;action=android.intent.action.MAIN;component=com.example.maps/.MainActivity;end";
        String shortcut = "#Intent;action=android.intent.action.VIEW;component=com.example.maps/.MainActivity;"
                + "S.android.intent.extra.shortcut.NAME=Home;end";
        String gone = "#Intent;action=android.intent.action.MAIN;component=com.example.gone/.MainActivity;end";

        assertEquals("Maps", IntentLabels.getIntentLabel(context, main));
        assertEquals("Maps: Home", IntentLabels.getIntentLabel(context, shortcut));
        assertEquals(context.getString(R.string.error_message_title), IntentLabels.getIntentLabel(context, gone));
    }
}

/*
 * Device admin receiver that GestureActions checks before locking and asks the user to activate;
 * on a disable request it returns a warning string for the user.
 */
package ruthless.shubh.gestures;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import shubh.ruthless.R;

public class DeviceAdmin extends DeviceAdminReceiver {
    @Override
    public CharSequence onDisableRequested(Context context, Intent i) {
        return context.getString(R.string.double_tap_to_lock_disable_warning);
    }
}

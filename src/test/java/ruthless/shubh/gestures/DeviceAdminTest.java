/*
 * Checks the device admin receiver declared in the app's manifest. It finds this package's
 * receiver for the admin-enabled broadcast and reads its admin metadata through DeviceAdminInfo,
 * which must grant the force-lock policy. It then creates the receiver class by name and compares
 * its disable-request text with a string resource.
 */
package ruthless.shubh.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shubh.ruthless.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminTest {

    @Test
    public void manifestAdminMayLockAndWarnsOnDisable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Restricting the query to this package makes get(0) this app's own receiver, and an empty
        // result throws there. GET_META_DATA is needed because DeviceAdminInfo parses the policy
        // list from the receiver's metadata.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
        DeviceAdminInfo info = new DeviceAdminInfo(context,
                context.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA).get(0));
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        // The receiver is created by reflection from the name in the manifest, so the assertion
        // checks whichever class the manifest declares.
        DeviceAdminReceiver admin = (DeviceAdminReceiver) Class.forName(info.getReceiverName()).newInstance();
        assertEquals(context.getString(R.string.double_tap_to_lock_disable_warning),
                admin.onDisableRequested(context, new Intent()));
    }
}

package solritec.shade;

import static org.junit.Assert.assertEquals;

import com.android.launcher3.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ShadeLauncherTest {

    private static Set<String> boundTitles(ShadeLauncher launcher) {
        Set<String> titles = new TreeSet<>();
        for (AppInfo app : launcher.mAppsView.getAppsStore().getApps()) {
            titles.add(app.title.toString());
        }
        return titles;
    }

    @Test
    public void homeIntentStartsTheLauncherWithTheInstalledApps() {
        SampleApps.install("com.example.mail", "Mail");
        SampleApps.install("com.example.maps", "Maps");

        ShadeLauncher launcher = SampleApps.startLauncher();

        assertEquals(Set.of("Mail", "Maps"), boundTitles(launcher));
    }
}

/*
 * Checks that protection flags written through TrustUpdater come back from AppListLoader, and that
 * a reset clears them. Both run asynchronously against the one DatabaseHelper. Each signals
 * completion through a callback that sets the shared told flag, so every load and update is
 * followed by await before the next step. load turns the result into a single string so each state
 * is one assertion.
 */
package ruthless.shubh.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ruthless.shubh.trust.AppEntry.TrustAction;
import solritec.shade.SampleApps;

@RunWith(RobolectricTestRunner.class)
public class TrustStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper database = new DatabaseHelper(app);
    /**
     * Percentages reported during one load; cleared at the start of each load so only the latest
     * load's reports remain.
     */
    private final List<Integer> progress = new ArrayList<>();
    private List<AppEntry> apps;
    private boolean told;

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
     * callbacks posted there can run, and fails if told was never set.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 1000 && !told; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(told);
        // Cleared so the next await waits for its own callback instead of passing at once.
        told = false;
    }

    /** Loads the apps: their labels in order, "+" if protected. */
    private String load() throws InterruptedException {
        progress.clear();
        new AppListLoader(database, app.getPackageManager(), new AppListLoader.LoadListener() {
            @Override
            public void onLoaded(List<AppEntry> loaded) {
                apps = loaded;
                told = true;
            }

            @Override
            public void reportProgress(int percentComplete) {
                progress.add(percentComplete);
            }
        }).execute();
        await();
        return apps.stream().map(a -> a.label + (a.protectedApp ? "+" : "")).collect(Collectors.joining(" "));
    }

    private void update(TrustAction action, AppEntry entry, boolean protect) throws InterruptedException {
        // The flag goes on the entry before the updater runs, so the updater stores whatever the
        // entry carries.
        entry.protectedApp = protect;
        new TrustUpdater(database, () -> told = true, action).execute(entry);
        await();
    }

    @Test
    public void protectUnprotectAndReset() throws Exception {
        SampleApps.install("com.example.maps", "Maps");
        SampleApps.install("com.example.clock", "Clock");
        SampleApps.install("com.example.notes", "Notes");
        assertEquals("Clock Maps Notes Ruthless Launcher", load());
        // Four apps give four reports, 0 to 75 in steps of 25; no 100 is expected.
        assertEquals(List.of(0, 25, 50, 75), progress);
        // Index 1 is Maps in the loaded order; this same object keeps being passed after later
        // loads replace apps.
        AppEntry maps = apps.get(1);
        update(TrustAction.PROTECT, maps, true);
        update(TrustAction.PROTECT, apps.get(2), true);
        assertEquals("Clock Maps+ Notes+ Ruthless Launcher", load());

        update(TrustAction.PROTECT, maps, false);
        assertEquals("Clock Maps Notes+ Ruthless Launcher", load());
        update(TrustAction.PROTECT, maps, true);
        assertEquals("Clock Maps+ Notes+ Ruthless Launcher", load());

        // RESET clears Notes too, although only Maps is passed and its flag is true.
        update(TrustAction.RESET, maps, true);
        assertEquals("Clock Maps Notes Ruthless Launcher", load());
        database.close();
    }
}

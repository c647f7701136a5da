/*
 * Tests the keyword rules of the hidden-apps search against an in-memory app store of seven apps,
 * each given a category through the category shared preferences. The search helper collects the
 * titles the algorithm reports. It appends a marker when the hidden-apps manager's flag is set, so
 * one string checks both the results and whether hidden apps were revealed.
 */
package solritec.shade.hidden;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsStore;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import solritec.shade.SampleApps;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsSearchAlgorithmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AllAppsStore store = new AllAppsStore();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        // Each pair is a title and a category; the category doubles as the package suffix, so Chat
        // lives in com.example.social.
        String[][] apps = {{"Music Player", "media"}, {"Chat", "social"}, {"Calculator", "utility"},
                {"City Maps", "travel"}, {"Notes", "favorites"}, {"Chess", "game"}, {"Secret Diary", "hidden"}};
        List<AppInfo> infos = new ArrayList<>();
        for (String[] app : apps) {
            AppInfo info = new AppInfo();
            info.componentName = new ComponentName("com.example." + app[1], "Main");
            info.user = Process.myUserHandle();
            info.title = app[0];
            // Categories are keyed by ComponentKey.toString() in this preference file; commit()
            // stores them before any search runs.
            context.getSharedPreferences("shubh.ruthless.CATEGORY", 0).edit()
                    .putString(info.toComponentKey().toString(), app[1]).commit();
            infos.add(info);
        }
        store.setApps(infos);
    }

    /** The titles found, and whether the search asked HiddenAppsManager to show hidden apps. */
    private String search(HiddenAppsSearchAlgorithm algorithm, String query) {
        List<String> titles = new ArrayList<>();
        algorithm.doSearch(query, (q, keys) -> {
            for (ComponentKey key : keys) {
                titles.add(store.getApp(key).title.toString());
            }
        });
        // Drains pending work so the manager's flag is settled before it is read.
        SampleApps.idle();
        return titles + (HiddenAppsManager.getInstance(context).hidden ? " hidden" : "");
    }

    @Test
    public void keywordRules() {
        HiddenAppsSearchAlgorithm builtIn = new HiddenAppsSearchAlgorithm(context, store);
        // Category words match regardless of case and of surrounding spaces, as Media, TRAVEL and
        // " media " show.
        assertEquals("[Music Player]", search(builtIn, "Media"));
        assertEquals("[Chat]", search(builtIn, "social"));
        assertEquals("[Calculator]", search(builtIn, "utility"));
        assertEquals("[City Maps]", search(builtIn, "TRAVEL"));
        assertEquals("[Notes]", search(builtIn, "favorites"));
        assertEquals("[Chess]", search(builtIn, "game"));
        assertEquals("[Music Player]", search(builtIn, " media "));
        assertEquals("[Secret Diary] hidden", search(builtIn, "hidden"));
        // A plain prefix falls back to titles: che matches Chess but not Chat, and the missing
        // marker shows the hidden flag is cleared by a query that does not ask for hidden apps.
        assertEquals("[Chess]", search(builtIn, "che"));
        assertEquals("[Secret Diary] hidden", search(builtIn, " Hidden Apps "));

        // A custom keyword replaces hidden and hidden apps; the new algorithm is created after the
        // commit, so its construction sees the custom keyword.
        Utilities.getPrefs(context).edit().putBoolean("pref_search_keyword", true)
                .putString("pref_hidden_search_keyword", "vault").commit();
        HiddenAppsSearchAlgorithm custom = new HiddenAppsSearchAlgorithm(context, store);
        assertEquals("[]", search(custom, "hidden"));
        assertEquals("[]", search(custom, "hidden apps"));
        assertEquals("[Secret Diary] hidden", search(custom, " Vault"));
        // Category keywords other than hidden keep working while a custom keyword is set.
        assertEquals("[Chess]", search(custom, "game"));
    }
}

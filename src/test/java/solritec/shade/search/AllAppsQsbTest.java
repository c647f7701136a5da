/*
 * Drives the all-apps search box of a running launcher with four installed apps, one of them
 * placed in the hidden category. Typing filters the grid and clearing the text restores it, and a
 * hidden query reveals the hidden app until all apps is closed. The category popup fills the box
 * with a category name and lists that category's apps. The helpers open all apps, type into the
 * field and read the titles back from the grid.
 */
package solritec.shade.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ruthless.shubh.category.CategoryOptionsMenu;
import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.hidden.HiddenAppsManager;

@RunWith(RobolectricTestRunner.class)
public class AllAppsQsbTest {
    private ShadeLauncher launcher;
    private AllAppsQsb qsb;

    @Before
    public void setUp() {
        // The category menu's static launcher and showing flag outlive a test, so they are reset
        // along with the hidden-apps singleton.
        ReflectionHelpers.setStaticField(HiddenAppsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CategoryOptionsMenu.class, "sLauncher", null);
        ReflectionHelpers.setStaticField(CategoryOptionsMenu.class, "isShowing", false);
        IntentFilter music = new IntentFilter(Intent.ACTION_MAIN);
        music.addCategory(Intent.CATEGORY_APP_MUSIC);
        // Only Music Player carries the music category filter, and the category test expects it to
        // be listed under Media.
        SampleApps.install("com.example.music", "Music Player", music);
        SampleApps.install("com.example.chat", "Chat");
        SampleApps.install("com.example.chess", "Chess");
        ComponentName diary = SampleApps.install("com.example.diary", "Secret Diary");
        // Diary goes into the hidden category through the preference file keyed by ComponentKey,
        // so it is left out of the normal list.
        RuntimeEnvironment.getApplication().getSharedPreferences("shubh.ruthless.CATEGORY", 0).edit()
                .putString(new ComponentKey(diary, Process.myUserHandle()).toString(), "hidden").commit();
        launcher = SampleApps.startLauncher();
        qsb = (AllAppsQsb) launcher.mAppsView.getSearchView();
    }

    private void openAllApps() {
        launcher.getStateManager().goToState(LauncherState.ALL_APPS, true);
        SampleApps.idle();
    }

    private List<String> type(String text) {
        qsb.searchInput.setText(text);
        SampleApps.idle();
        return shownApps();
    }

    private List<String> shownApps() {
        // Child 2 of the all-apps view holds the grid as its first child, and each grid child is
        // one app's title view.
        ViewGroup grid = (ViewGroup) ((ViewGroup) launcher.mAppsView.getChildAt(2)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typedQueryListsMatchingAppsAndEmptyFieldRestoresTheList() {
        // Set before opening so the field is focused as all apps appears.
        qsb.openWithSearch = true;
        openAllApps();
        assertTrue(qsb.searchInput.hasFocus());

        assertEquals(List.of("Chat", "Chess"), type("ch"));
        // Clearing the text shows all three visible apps again, with Secret Diary still left out.
        assertEquals(List.of("Chat", "Chess", "Music Player"), type(""));
    }

    @Test
    public void closingAllAppsHidesRevealedHiddenAppsAgain() {
        openAllApps();
        assertEquals(List.of("Secret Diary"), type("hidden"));

        // Leaving for the normal state and reopening must clear both the query and the revealed
        // flag.
        launcher.getStateManager().goToState(LauncherState.NORMAL, true);
        SampleApps.idle();
        openAllApps();

        assertEquals("", qsb.searchInput.getText().toString());
        assertFalse(HiddenAppsManager.getInstance(launcher).hidden);
        assertEquals(List.of("Chat", "Chess", "Music Player"), shownApps());
    }

    @Test
    public void categoryPopupItemFillsTheSearchBoxAndListsItsApps() {
        openAllApps();
        qsb.findViewById(R.id.category_button).performClick();
        CategoryOptionsMenu menu = (CategoryOptionsMenu) AbstractFloatingView.getTopOpenView(launcher);

        // Each menu child is a shortcut view; only the one labelled Media is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            DeepShortcutView item = (DeepShortcutView) menu.getChildAt(i);
            if (item.getBubbleText().getText().toString().equals("Media")) {
                item.performClick();
            }
        }
        SampleApps.idle();

        assertEquals("Media", qsb.searchInput.getText().toString());
        assertEquals(List.of("Music Player"), shownApps());
        // categorySearch marks that the query came from the popup, and both the floating view and
        // the menu's static flag must be closed afterwards.
        assertTrue(qsb.categorySearch);
        assertNull(AbstractFloatingView.getTopOpenView(launcher));
        assertFalse(CategoryOptionsMenu.isOpen());
    }
}

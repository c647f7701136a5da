/*
 * Tests how an icon from an icon pack is chosen for one app: the sheet that lists packs for Mail,
 * the picker that loads a pack's icons and appfilter, and the stored choice. Packs are faked by
 * installing sample packages whose activities answer IconPackManager's pack intents. The one real
 * pack, com.example.iconpack, is compiled into target/iconpack.apk, and loadSamplePack serves it
 * as that package's resources. Lists and icons load asynchronously, so waitFor polls while
 * advancing the main looper. Choices land in CustomIconPrefs and CustomizationPrefs, which the
 * tests read back.
 */
package ruthless.shubh.iconhandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ruthless.shubh.iconhandling.iconlist.IconPackListActivity;
import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import shubh.ruthless.R;
import solritec.shade.SampleApps;
import solritec.shade.ShadeLauncher;
import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.icons.pack.IconPackManager;

/**
 * The sample icon pack com.example.iconpack is built by aapt from src/test/iconpack (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    private static final String PACK = "com.example.iconpack";
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
    private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
    /**
     * Mail under the current user; openSheet opens the sheet for this key, and CustomizationPrefs
     * stores its pack under it.
     */
    private static final ComponentKey KEY = new ComponentKey(MAIL, Process.myUserHandle());
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs at most 500 rounds of 10 ms real sleep plus 20 ms of main-looper time, so background
     * work and posted callbacks both move forward. The final assertion fails the test if the
     * condition never becomes true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each value in actions is an index into IconPackManager.iconPackIntents and becomes one
     * intent filter. For example, 0, 2, 7 gives the package three filters for three different pack
     * intents.
     */
    private void installPack(String pkg, String label, int... actions) {
        IntentFilter[] filters = new IntentFilter[actions.length];
        for (int i = 0; i < actions.length; i++) {
            filters[i] = new IntentFilter(IconPackManager.iconPackIntents[actions[i]]);
        }
        SampleApps.install(pkg, label, filters);
        // Robolectric's package manager has no icon for a package unless given one.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
    }

    private Resources loadSamplePack() {
        installPack(PACK, "Sample Icons", 0);
        // AssetManager is built and pointed at the compiled apk through reflection, because
        // neither its constructor nor addAssetPath is public API.
        AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
                ClassParameter.from(String.class, new File("target/iconpack.apk").getAbsolutePath()));
        Resources own = app.getResources();
        // Uses the app's display metrics and configuration, so resource lookups in the pack
        // resolve the same qualifiers.
        Resources pack = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
        // Registering these Resources under PACK makes the package manager return the apk's
        // resources when the pack's resources are looked up.
        ShadowPackageManager.resources.put(PACK, pack);
        return pack;
    }

    private RecyclerView openSheet() throws InterruptedException {
        return openSheet(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Opens the sheet for Mail and waits for its list. */
    private RecyclerView openSheet(Context from) throws InterruptedException {
        // start only records an intent; the sheet is built from that recorded intent. The wait
        // continues until every adapter item is laid out as a child, so tests can click rows by
        // index.
        IconPackListActivity.start(from, KEY);
        RecyclerView list = Robolectric.buildActivity(IconPackListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get().findViewById(R.id.icon_list_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void packListShowsDefaultThenEachPackOnceByLabel() throws Exception {
        // Zeta answers three pack intents but must still be listed once. The expected order,
        // "alpha icons" before "Beta", shows that sorting by label ignores case.
        installPack("com.example.zeta", "Zeta Icons", 0, 2, 7);
        installPack("com.example.alpha", "alpha icons", 1);
        installPack("com.example.beta", "Beta", 5);
        // Mail starts with a Zeta icon stored, so tapping Default has a choice to clear.
        CustomIconPrefs.setCustomIcon(app, MAIL.flattenToShortString(), "com.example.zeta", 7);
        CustomizationPrefs.setIcon(app, KEY, "com.example.zeta");

        RecyclerView list = openSheet();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.accent_title)).getText().toString());
        }
        assertEquals(List.of("Default", "alpha icons", "Beta", "Zeta Icons"), titles);

        // Row 0 is Default; tapping it resets both stores to the empty pack with id 0 and finishes
        // the sheet.
        list.getChildAt(0).performClick();
        assertEquals(Pair.create("", 0), CustomIconPrefs.getCustomIcon(app, MAIL));
        assertEquals("", CustomizationPrefs.getIcon(app, KEY));
        assertTrue(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void clearCancelAndSwipeDownCloseTheSheet() throws Exception {
        CustomIconPrefs.setCustomIcon(app, MAIL.flattenToString(), PACK, 7);
        CustomizationPrefs.setIcon(app, KEY, PACK);
        RecyclerView list = openSheet();
        Activity sheet = (Activity) list.getContext();
        // Cancel closes the sheet without touching the stored (PACK, 7).
        sheet.findViewById(R.id.cancel_custom_icon).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Pair.create(PACK, 7), CustomIconPrefs.getCustomIcon(app, MAIL));

        sheet = (Activity) openSheet().getContext();
        sheet.findViewById(R.id.clear_custom_icon).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Pair.create("", 0), CustomIconPrefs.getCustomIcon(app, MAIL));
        assertEquals("", CustomizationPrefs.getIcon(app, KEY));

        Activity swiped = (Activity) openSheet().getContext();
        // Setting the behaviour to hidden stands for a swipe down; the activity finishes after the
        // callback runs, hence the wait.
        BottomSheetBehavior.from(swiped.findViewById(R.id.bottom_iconpack_list)).setState(BottomSheetBehavior.STATE_HIDDEN);
        waitFor(swiped::isFinishing);
    }

    @Test
    public void pickFromPackStoresTheIconAndRedrawsTheApp() throws Exception {
        SampleApps.install("com.example.mail", "Mail");
        // The drawable id of maps_icon in the compiled pack, later used to recognise the picked
        // icon.
        int mapsIcon = loadSamplePack().getIdentifier("maps_icon", "drawable", PACK);
        ShadeLauncher launcher = SampleApps.startLauncher();

        // The sheet is opened from the launcher so the redraw can be checked; row 1 is the only
        // pack, after Default.
        openSheet(launcher).getChildAt(1).performClick();
        IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.icon_picker_list);
        // First the pack's icons for Mail, then what is typed.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // At first the grid holds only the pack's icons for Mail, which is one. Typing "maps" then
        // narrows it to maps_icon, whose item id is its drawable id.
        assertEquals(1, grid.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.icon_search)).setText("maps");
        waitFor(() -> grid.getChildCount() == 1 && grid.getChildItemId(grid.getChildAt(0)) == mapsIcon);

        // Tapping stores (PACK, drawable id) and finishes the picker. After idling, Mail's entry
        // in the launcher carries the pack bitmap, whose centre pixel is opaque green.
        grid.getChildAt(0).performClick();
        assertEquals(Pair.create(PACK, mapsIcon), CustomIconPrefs.getCustomIcon(app, MAIL));
        assertTrue(picker.isFinishing());
        SampleApps.idle();
        Bitmap icon = launcher.mAppsView.getAppsStore().getApps().stream()
                .filter(info -> info.componentName.equals(MAIL)).findFirst().get().iconBitmap;
        assertEquals(0xFF00FF00, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void appfilterRules() throws Exception {
        Resources pack = loadSamplePack();
        // An app that the pack has no entry for.
        IconPickerActivity.start(app, "com.example.none/.Main", "com.example.none", PACK, "Sample Icons");
        IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The fragment tagged icon_pack_loader holds the parsed icons, and its loaded flag turns
        // true when parsing ends.
        IconPackFragment loader = (IconPackFragment) picker.getSupportFragmentManager().findFragmentByTag("icon_pack_loader");
        waitFor(() -> loader.loaded);

        // One icon per drawable, named without underscores; the calendar entry, the broken
        // component and the missing drawable are left out; the dynamic clock has no component.
        List<String> names = new ArrayList<>();
        for (IconInfo info : loader.iconInfos) {
            names.add(info.name);
        }
        assertEquals(List.of("mailicon", "mapsicon", "clockface"), names);
        // The mailicon entry also lists the Maps component, yet loadAppFilter below maps Maps to
        // maps_icon, so another item for Maps comes first in the appfilter.
        assertTrue(loader.iconInfos.get(0).matchesPackage("com.example.maps"));
        // The pack has no icon for this app: the picker shows them all.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.icon_picker_list)).getAdapter().getItemCount());

        // For drawing on bind, the first item of a component wins.
        assertEquals(Map.of(MAIL, pack.getIdentifier("mail_icon", "drawable", PACK),
                        MAPS, pack.getIdentifier("maps_icon", "drawable", PACK)),
                IconPackManager.loadAppFilter(app, PACK));
        // A package without an appfilter gives an empty map.
        assertTrue(IconPackManager.loadAppFilter(app, "com.example.none").isEmpty());
    }

    @Test
    public void listFiltersByNameOrByPackage() {
        // The second argument is what getItemId returns for the icon: 1 for mailicon, 2 for
        // clockface.
        IconInfo mail = new IconInfo("mailicon", 1);
        mail.addComponent(MAIL);
        IconInfo clock = new IconInfo("clockface", 2);
        IconListAdapter adapter = new IconListAdapter(MAIL.flattenToString(), PACK);
        // With false the adapter lists every icon; with true, only icons carrying this app's
        // component, so only mailicon.
        adapter.setIcons(List.of(mail, clock), false);
        assertEquals(2, adapter.getItemCount());
        // Without the flag the query matches names only: "clock" keeps clockface, and Mail's
        // package name matches nothing.
        adapter.query = "clock";
        adapter.applyFilter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, adapter.getItemId(0));
        adapter.query = "com.example.mail";
        adapter.applyFilter();
        assertEquals(0, adapter.getItemCount());

        adapter.setIcons(List.of(mail, clock), true);
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, adapter.getItemId(0));
        // With the flag, a query also matches components regardless of case, and it searches all
        // icons: "face" finds clockface, which was not among Mail's icons.
        adapter.query = "Com.Example";
        adapter.applyFilter();
        assertEquals(1, adapter.getItemCount());
        adapter.query = "face";
        adapter.applyFilter();
        assertEquals(2, adapter.getItemId(0));
    }
}

/*
 * Bottom-sheet activity that lists installed icon packs so the user can pick one for a single app.
 * start stores the target key in a static field and passes its component and package names as
 * extras; onCreate reads them back, themes the sheet and loads the list on a background task. That
 * task's completion builds the adapter. The first entry is always the system default, followed by
 * each pack package found through the pack intents, sorted by label. Clear, cancel or hiding the
 * sheet finish the activity with a custom transition.
 */
package ruthless.shubh.iconhandling.iconlist;

import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;
import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.hidden.HiddenAppsStore;
import solritec.shade.icons.pack.IconPackManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.Themes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import ruthless.shubh.BackgroundTask;
import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import ruthless.shubh.model.LabelledAppEntry;

import shubh.ruthless.R;

public class IconPackListActivity extends Activity {
    /**
     * Set by start before the activity launches and read later by the clear action and by
     * onComplete; a second start call replaces it for any instance still open.
     */
    private static ComponentKey pendingComponentKey;
    /**
     * Package names already listed, so a pack that answers several of the pack intents appears
     * only once.
     */
    List<String> addedPackages = new ArrayList<>();
    TextView clearButton, cancelButton;
    Context context;
    PackageManager packageManager;
    /**
     * Filled on the background thread and handed to the adapter only in onComplete.
     */
    ArrayList<LabelledAppEntry> iconItems = new ArrayList<>();
    private LinearLayout loadingContainer;
    private RecyclerView iconList;
    private String componentName;
    private String packageName;

    public static ComponentKey getComponentKey() {
        return pendingComponentKey;
    }

    public static void start(Context context, ComponentKey componentKeyToSet) {
        pendingComponentKey = componentKeyToSet;
        // Short form, e.g. pkg/.Main for a class inside its own package;
        // CustomIconPrefs.setCustomIcon unflattens it back into a ComponentName.
        String componentNameString = componentKeyToSet.componentName.flattenToShortString();
        String packageNameString = componentKeyToSet.componentName.getPackageName();
        Intent intent = new Intent(context, IconPackListActivity.class);
        intent.putExtra("componentName", componentNameString);
        intent.putExtra("packageName", packageNameString);
        context.startActivity(intent);
    }

    private void onCancelClick(View v) {
        finish();
    }

    /**
     * Like the default entry: storing a null pack with id 0 removes the custom icon and an empty
     * per-app pack overrides the global one. The hidden apps store is then refreshed, so the app
     * shows its normal icon again.
     */
    private void onClearClick(View v) {
        CustomizationPrefs.setIcon(this, pendingComponentKey, "");
        CustomIconPrefs.setCustomIcon(v.getContext(), componentName,
                null, 0);
        HiddenAppsStore.getInstance(this).update(pendingComponentKey);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including the one from the sheet callback and from the
        // clear and cancel buttons, so each exit plays the same animation.
        overridePendingTransition(R.anim.slide_up, R.anim.exit_app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_pack_list);

        // Without extras, componentName and packageName stay null; setCustomIcon then writes
        // nothing, since it returns early on an empty component.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            componentName = bundle.getString("componentName");
            packageName = bundle.getString("packageName");
        }
        context = IconPackListActivity.this;
        packageManager = getPackageManager();

        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);

        iconList = findViewById(R.id.icon_list_recycler_view);
        clearButton = findViewById(R.id.clear_custom_icon);
        cancelButton = findViewById(R.id.cancel_custom_icon);
        loadingContainer = findViewById(R.id.icon_picker_loading_container);

        GridLayoutManager gridLayoutManager;

        // Landscape uses three fewer columns than computeColumnCount returns, e.g. a count of 8
        // gives 5 columns.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            gridLayoutManager = new GridLayoutManager(this, RuthlessUtilities.computeColumnCount(this) - 3);
        } else {
            gridLayoutManager = new GridLayoutManager(this, RuthlessUtilities.computeColumnCount(this));
        }

        iconList.setLayoutManager(gridLayoutManager);
        iconList.setHasFixedSize(true);

        clearButton.setOnClickListener(this::onClearClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_iconpack_list));
        // The sheet opens fully expanded; dragging it down to the hidden state finishes the
        // activity through the callback below.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        LinearLayout container = findViewById(R.id.icon_picker_container);
        TextView title = findViewById(R.id.title_icon_list);

        container.setBackgroundResource(R.drawable.top_round);
        if (Themes.blackTheme || Themes.darkTheme) {
            container.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
            title.setTextColor(Color.WHITE);
        } else {
            container.setBackgroundTintList(ColorStateList.valueOf(0xFFF5F5F5));
            title.setTextColor(Color.BLACK);
        }

        BackgroundTask backgroundTask = new BackgroundTask() {

            @Override
            public void prepare() {
                loadingContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void runInBackground() {
                // The default entry carries the same key text as
                // CustomIconPrefs.systemDefaultIconKey, which the view holder checks to clear the
                // icon instead of opening a pack.
                iconItems.add(new LabelledAppEntry(context.getString(R.string.pref_value_default), "system_default_icon_key",
                        context.getResources().getDrawable(R.drawable.ic_launcher_home, context.getTheme())));

                // Each pack intent action is queried in turn, and addedPackages keeps a package
                // that matches several actions from being added twice.
                for (String action : IconPackManager.iconPackIntents) {
                    Intent intent = new Intent(action);
                    List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        if (!addedPackages.contains(resolveInfo.activityInfo.packageName)) {
                            try {
                                // The package is recorded before its label and icon load, so a
                                // package that throws here is logged and not tried again for a
                                // later action.
                                addedPackages.add(resolveInfo.activityInfo.packageName);
                                iconItems.add(new LabelledAppEntry(resolveInfo.loadLabel(packageManager),
                                        resolveInfo.activityInfo.packageName, packageManager.getApplicationIcon(resolveInfo.activityInfo.packageName)));
                            } catch (Exception e) {
                                Log.d("IconPackListActivity", "Problem in loading icon packs.");
                            }
                            // Sorting only from index 1 keeps the default entry first; the sort
                            // runs after each new package, so the list stays ordered as it grows.
                            iconItems.subList(1, iconItems.size()).sort((e1, e2) ->
                                    compareLabels(e1, e2));
                        }
                    }
                }
            }

            private int compareLabels(LabelledAppEntry e1, LabelledAppEntry e2) {
                // Compares lower-cased labels, so e.g. "alpha" sorts before "Beta".
                return e1.label.toString().toLowerCase().compareTo(e2.label.toString().toLowerCase());
            }

            @Override
            public void onComplete() {
                loadingContainer.setVisibility(View.GONE);

                // The adapter is built only after loading ends and gets its list before
                // setAdapter, so getItemCount never reads a null list.
                IconPackAdapter adapter = new IconPackAdapter(componentName, packageName, pendingComponentKey);
                adapter.items = iconItems;
                iconList.setAdapter(adapter);
            }
        };
        backgroundTask.execute();
    }
}

/*
 * Lists installed icon packs in a grid and applies the one the user taps. onCreateDialog first
 * adds a default entry, then a BackgroundTask asks the package manager which activities answer
 * each action in IconPackManager.iconPackIntents. The task adds one entry per package to packs and
 * keeps everything after the first slot sorted by label; onComplete builds the adapter and hides
 * the loading view. A tap clears customization prefs, sets the chosen package as the global icon,
 * and reloads every launcher package for each user profile through HiddenAppsStore. It then stores
 * the label under "icon_pack_sum" and starts StylesPreference with FLAG_ACTIVITY_CLEAR_TOP.
 */
package ruthless.shubh.preference;

import solritec.shade.ShadeSettings;
import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.icons.pack.IconPackManager;
import solritec.shade.hidden.HiddenAppsStore;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ruthless.shubh.BackgroundTask;
import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.adapter.IconPackAdapter;
import ruthless.shubh.model.LabelledAppEntry;
import ruthless.shubh.preferencescreen.StylesPreference;

import shubh.ruthless.R;

public class IconPackPreference extends DialogFragment implements ShadeSettings.ShadeSettingsListener {

    GridView iconPackGrid;
    /**
     * Index 0 holds the default entry; the background scan appends packs after it.
     */
    ArrayList<LabelledAppEntry> packs = new ArrayList<>();

    /**
     * Packages already added, so a pack that answers several of the intent actions shows up only
     * once.
     */
    List<String> packageNames = new ArrayList<>();
    PackageManager packageManager;
    /**
     * Assigned only in onComplete, after the scan has finished.
     */
    IconPackAdapter adapter;

    /**
     * Kept for the click listener, which runs later and passes it to the customization and
     * hidden-apps calls.
     */
    Context context;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_color_layout, null);

        iconPackGrid = layout.findViewById(R.id.accent_grid);
        LinearLayout iconLoadingContainer = layout.findViewById(R.id.icon_picker_loading_container);

        packageManager = getContext().getPackageManager();
        context = getContext();

        // Added on the calling thread before the task starts, which is what keeps it at index 0
        // ahead of the sorted packs.
        packs.add(new LabelledAppEntry(getContext().getString(R.string.pref_value_default),
                "",
                getContext().getResources().getDrawable(R.drawable.ic_launcher_home, getContext().getTheme())));

        new BackgroundTask() {
            // Compares lowercased labels, so case is ignored, for example "alpha" sorts before
            // "Beta".
            private int compareByLabel(LabelledAppEntry c1, LabelledAppEntry c2) {
                return (c1.label.toString().toLowerCase().compareTo(c2.label.toString().toLowerCase()));
            }

            @Override
            public void prepare() {
                // Shows the loading container while the scan runs; onComplete hides it again.
                iconLoadingContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void runInBackground() {
                for (String action : IconPackManager.iconPackIntents) {
                    Intent i = new Intent(action);

                    // GET_META_DATA asks for each matching activity's meta-data along with its
                    // ResolveInfo.
                    List<ResolveInfo> supportedPackages = packageManager.queryIntentActivities(i, PackageManager.GET_META_DATA);
                    for (ResolveInfo r : supportedPackages) {
                        // A package already seen under an earlier intent action is skipped.
                        if (packageNames.contains(r.activityInfo.packageName)) {
                            //Pack package was already added
                        } else {
                            try {
                                // The name is recorded before the entry is built, so a package
                                // whose label or icon throws is still marked as seen but gets no
                                // entry in the grid.
                                packageNames.add(r.activityInfo.packageName);
                                packs.add(new LabelledAppEntry(r.loadLabel(packageManager), r.activityInfo.packageName, packageManager.getApplicationIcon(r.activityInfo.packageName)));
                            } catch (Exception e) {
                                Log.d("IconPackPreference", "Problem in loading icon packs.");
                            }
                            // keep the default entry first, sort the packs after it
                            List<LabelledAppEntry> sortedList = packs.subList(1, packs.size());
                            // The subList is a view, so sorting it reorders packs from index 1 on;
                            // for example [Default, Zed, Alpha] becomes [Default, Alpha, Zed]. It
                            // runs after each newly added package.
                            Collections.sort(sortedList, this::compareByLabel);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                // Built on the UI thread from the finished list.
                adapter = new IconPackAdapter(layout.getContext(), packs);
                iconLoadingContainer.setVisibility(View.GONE);
                iconPackGrid.setAdapter(adapter);
            }
        }.execute();

        // Landscape uses four columns fewer than computeColumnCount returns, portrait one fewer.
        if (Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation) {
            iconPackGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 4);
        } else {
            iconPackGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 1);
        }

        SharedPreferences prefs = Utilities.getPrefs(getContext());
        SharedPreferences.Editor editor = prefs.edit();

        iconPackGrid.setOnItemClickListener((p, v, pos, id) -> {
            // Runs before setGlobalIcon, so the chosen pack is applied after the earlier
            // customizations are cleared.
            CustomizationPrefs.clearAll(context);
            CustomizationPrefs.setGlobalIcon(context, ((LabelledAppEntry) adapter.getItem(pos)).packageName);
            HiddenAppsStore appsStore = HiddenAppsStore.getInstance(context);
            // Walks every user profile, so packages in work or secondary profiles are reloaded
            // too.
            for (UserHandle userHandle : appsStore.userManager.getUserProfiles()) {//this will work on multiple users also
                // A Set, so a package with several launcher activities is reloaded only once per
                // profile.
                Set<String> packages = new HashSet<>();
                for (LauncherActivityInfo info : appsStore.launcherAppsCompat.getActivityList(null, userHandle)) {
                    packages.add(info.getComponentName().getPackageName());
                }
                for (String packageName : packages) {
                    appsStore.reloadPackage(userHandle, packageName);
                }
            }

            // Stores the tapped entry's label, taken from the same adapter position as the package
            // name above.
            editor.putString("icon_pack_sum", ((LabelledAppEntry) adapter.getItem(pos)).label.toString());
            editor.apply();
            // CLEAR_TOP, together with the fade animation, returns to StylesPreference after the
            // reloads have been started.
            Intent intent = new Intent(IconPackPreference.this.getContext(), StylesPreference.class);
            this.startActivity(
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
        });
        builder.setView(layout);

        final TextView customTitle = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        customTitle.setText(R.string.icon_pack);
        builder.setCustomTitle(customTitle);

        // The only button is Cancel; picking a pack happens by tapping the grid.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}

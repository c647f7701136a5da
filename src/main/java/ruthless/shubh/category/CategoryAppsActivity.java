/*
 * Shows a grid of the current user's launchable apps, one entry per package sorted by label, and
 * edits the preferences for vault selection, hidden search and entry authentication. onCreate
 * wires the views and then either loads the apps at once or starts the device-credential screen
 * with request code 92; onActivityResult loads the apps on success or finishes otherwise.
 * unlockHiddenApps hides the grid and radio group while loadApps fills the shared apps field, then
 * gives that list to the adapter and shows the grid again. Selecting a radio button stores its
 * child index as pref_vault_selector and rebinds the grid, and onDestroy resets that value to 0.
 */
package ruthless.shubh.category;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.views.SpringRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solritec.shade.ActivityThemer;
import solritec.shade.customization.CustomizationHelper;

import ruthless.shubh.BackgroundTask;
import ruthless.shubh.CrashReporter;
import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.RuthlessUtilities;

import shubh.ruthless.R;

@SuppressLint("Registered")
public class CategoryAppsActivity extends Activity {

    CategoryAdapter adapter;
    /**
     * Written by the background step of unlockHiddenApps and read in its completion step.
     */
    List<CategoryItem> apps;
    RecyclerView appsList;
    CheckBox defaultKeywordBox;
    CheckBox entryBox;
    /**
     * Read only when an action bar exists, so without one it stays false and the welcome dialog is
     * shown on every load.
     */
    boolean categoryEntryShown;
    /**
     * Child position of the checked radio button, not its view id.
     */
    int selectedIndex;
    Context context;
    CheckBox gestureBox;
    HorizontalScrollView scrollView;
    /**
     * One editor shared by every preference callback. Each write calls apply, so values persist at
     * once instead of waiting for a later commit.
     */
    SharedPreferences.Editor prefsEditor;
    RadioGroup radioGroup;
    PackageManager packageManager;
    private ProgressBar progressBar;
    private TextView loadingText;

    /**
     * Compares trimmed, lowercased labels and treats a null label as an empty string. For example,
     * " Maps" becomes "maps" and sorts after "camera".
     */
    private static int compareByLabel(CategoryItem categoryItem1, CategoryItem categoryItem2) {
        return (categoryItem1.label == null ? "" : categoryItem1.label.trim().toLowerCase())
                .compareTo(categoryItem2.label == null ? "" : categoryItem2.label.trim().toLowerCase());
    }

    /**
     * Keeps only the first activity seen for each package, tracked in the packages list, so a
     * package with several launcher activities appears once.
     */
    private static List<CategoryItem> loadApps(Context context) {

        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        List<CategoryItem> result = new ArrayList<>();

        List<String> packages = new ArrayList<>();

        List<LauncherActivityInfo> launcherActivityInfoList = launcherApps
                .getActivityList(null, Process.myUserHandle());

        for (LauncherActivityInfo info : launcherActivityInfoList) {
            try {
                if (!packages.contains(info.getComponentName().getPackageName())) {
                    result.add(
                            new CategoryItem(info.getComponentName(), info.getUser(), info.getIcon(0),
                                    info.getLabel().toString(),
                                    info.getComponentName().getPackageName()));
                    packages.add(info.getComponentName().getPackageName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        result.sort(CategoryAppsActivity::compareByLabel);
        return result;
    }
    /**
     * prepare hides the grid and radio group and shows the progress views. runInBackground fills
     * apps, and onComplete hands the list to the adapter and reverses the visibility changes.
     */
    private void unlockHiddenApps() {
        //noinspection NullableProblems
        new BackgroundTask() {
            @Override
            public void prepare() {
                appsList.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);

                // The welcome dialog appears over the loading state until the user confirms it.
                // Confirming stores category_entry, but categoryEntryShown is read again only in
                // the next onCreate.
                if (!categoryEntryShown) {
                    new AlertDialog.Builder(CategoryAppsActivity.this)
                            .setView(R.layout.hidden_welcome)
                            .setPositiveButton(android.R.string.ok, CategoryAppsActivity.this::onWelcomeConfirmed)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }

            @Override
            public void runInBackground() {
                apps = loadApps(context);
            }

            @Override
            public void onComplete() {
                adapter.items = apps;
                appsList.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
            }
        }.execute();
    }
    /**
     * Records that the welcome dialog was confirmed; Cancel writes nothing, so the dialog returns
     * on the next load.
     */
    private void onWelcomeConfirmed(DialogInterface dialog, int which) {
        Utilities.getPrefs(getApplicationContext()).edit().putBoolean("category_entry", true).apply();
    }
    private void onEntryAuthChanged(CompoundButton buttonView, boolean isChecked) {
        prefsEditor.putBoolean("pref_entry_authentication", isChecked).apply();
    }
    /**
     * The keyword is stored lowercased and trimmed, so "  Secret " is saved as "secret". Only the
     * OK button reaches this method.
     */
    private void saveHiddenKeyword(EditText editKeyword, DialogInterface dialog, int which) {
        String hiddenKeyword = String.valueOf(editKeyword.getText());
        Utilities.getPrefs(getApplicationContext()).edit()
                .putString("pref_hidden_search_keyword", hiddenKeyword.toLowerCase().trim()).apply();
    }
    /**
     * Stores the checked button's child index when it is between 0 and 7, and then rebinds the
     * grid. Any other index leaves both the preference and the grid unchanged.
     */
    private void onVaultSelected(RadioGroup group, int checkedId) {
        final RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
        selectedIndex = radioGroup.indexOfChild(radioButton);
        switch (selectedIndex) {
            case 0:
                prefsEditor.putInt("pref_vault_selector", 0).apply();
                animateReload();
                break;
            case 1:
                prefsEditor.putInt("pref_vault_selector", 1).apply();
                animateReload();
                break;
            case 2:
                prefsEditor.putInt("pref_vault_selector", 2).apply();
                animateReload();
                break;
            case 3:
                prefsEditor.putInt("pref_vault_selector", 3).apply();
                animateReload();
                break;
            case 4:
                prefsEditor.putInt("pref_vault_selector", 4).apply();
                animateReload();
                break;
            case 5:
                prefsEditor.putInt("pref_vault_selector", 5).apply();
                animateReload();
                break;
            case 6:
                prefsEditor.putInt("pref_vault_selector", 6).apply();
                animateReload();
                break;
            case 7:
                prefsEditor.putInt("pref_vault_selector", 7).apply();
                animateReload();
                break;
        }
    }

    /**
     * The grid is cleared and the adapter reattached as the fade-out starts, so the items rebind
     * while the list is fading. The start and repeat callbacks do nothing.
     */
    private void animateReload() {
        Animation out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                appsList.removeAllViews();
                appsList.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        appsList.startAnimation(out);
    }

    private void onGestureChanged(CompoundButton buttonView, boolean isChecked) {
        prefsEditor.putBoolean("pref_search_gesture", isChecked).apply();
    }

    private void onKeywordChanged(CompoundButton buttonView, boolean isChecked) {
        prefsEditor.putBoolean("pref_search_keyword", isChecked).apply();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            @SuppressWarnings("NullableProblems") Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 92 is the request code used for the credential screen started in onCreate.
        if (requestCode == 92) {
            if (resultCode == RESULT_OK) {
                unlockHiddenApps();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The crash handler, theme and customization are applied before super.onCreate and before
        // setContentView inflates the layout.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        ActivityThemer.applyTheme(this);
        CustomizationHelper.applyCustomization(this);
        super.onCreate(savedInstanceState);
        // Set before the background task can start, since loadApps reads it on that thread.
        context = this;

        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate(R.layout.actionbar, null);
        ((TextView) myView.findViewById(R.id.actionBar)).setText(R.string.pref_category);
        ((TextView) myView.findViewById(R.id.actionBar)).setTypeface(ActivityThemer.getTypeface(this), Typeface.BOLD);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(myView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setElevation(0);

            categoryEntryShown = Utilities.getPrefs(this).getBoolean("category_entry", false);
        }
        setContentView(R.layout.activity_category_apps);
        SpringRelativeLayout springRelativeLayout = (SpringRelativeLayout) findViewById(R.id.container);
        springRelativeLayout.addSpringView(R.id.holder_view);
        progressBar = (ProgressBar) findViewById(R.id.activity_hide_apps_progress);
        appsList = findViewById(R.id.activity_hide_apps_recycler_view);
        loadingText = findViewById(R.id.hidden_loading_text);
        scrollView = findViewById(R.id.hsb);
        radioGroup = findViewById(R.id.radioGroup);
        // The spring edge effect is attached only below Android S.
        if (!Utilities.ATLEAST_S) {
            appsList.setEdgeEffectFactory(springRelativeLayout.createEdgeEffectFactory());
        }

        prefsEditor = Utilities.getPrefs(this).edit();

        radioGroup.setOnCheckedChangeListener(this::onVaultSelected);

        ActionBar homeActionBar = getActionBar();
        if (homeActionBar != null) {
            homeActionBar.setHomeButtonEnabled(true);

            homeActionBar.setDisplayHomeAsUpEnabled(true);
        }

        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        adapter = new CategoryAdapter();
        GridLayoutManager layoutManager;
        // Landscape uses three fewer columns than the computed count.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            layoutManager = new GridLayoutManager(this, RuthlessUtilities.computeColumnCount(this) - 3);
        } else {
            layoutManager = new GridLayoutManager(this, RuthlessUtilities.computeColumnCount(this));
        }
        appsList.setLayoutManager(layoutManager);
        appsList.setHasFixedSize(true);
        appsList.setAdapter(adapter);
        packageManager = getPackageManager();
        // When the entry-authentication preference is true the device credential screen is shown
        // first; when it is false the list loads at once.
        boolean entryAuth = RuthlessPrefs.isEntryAuthenticationEnabled(this);
        if (!entryAuth) {
            unlockHiddenApps();
        } else {
            KeyguardManager km = getSystemService(KeyguardManager.class);
            if (km != null) {
                @SuppressWarnings("deprecation")
                Intent i = km.createConfirmDeviceCredentialIntent(getString(R.string.pref_category),
                        getString(R.string.category_info));
                // KeyguardManager returns null here when the device has no secure lock screen. The
                // activity then shows a message and closes instead of showing apps without the
                // check.
                if (i != null) {
                    //noinspection deprecation
                    startActivityForResult(i, 92);
                } else {

                    Toast.makeText(this, R.string.secure_apps_no_lock_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // A missing KeyguardManager service ends onCreate with an exception instead of
                // loading apps without authentication.
                throw new NullPointerException("No KeyguardManager found!");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onDestroy() {
        // Resets the selection so the next launch of this screen starts from the first vault.
        prefsEditor.putInt("pref_vault_selector", 0).apply();
        super.onDestroy();
    }

    @SuppressWarnings({"deprecation", "StringBufferReplaceableByString"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes the activity and also calls onBackPressed.
                finish();
                onBackPressed();
                return true;

            case R.id.menu_hidden_search:
                LayoutInflater inflater = LayoutInflater.from(this);
                @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.hidden_search_view, null);
                @SuppressLint("InflateParams") TextView title = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
                title.setText(R.string.search_keywords);

                EditText editKeyword = view.findViewById(R.id.edit_keyword);
                defaultKeywordBox = view.findViewById(R.id.default_keyword);
                // Listeners are attached before the boxes are checked below. A box whose stored
                // value is true fires its listener on setChecked and writes that same value back.
                defaultKeywordBox.setOnCheckedChangeListener(this::onKeywordChanged);
                gestureBox = view.findViewById(R.id.hidden_gesture);
                entryBox = view.findViewById(R.id.hidden_entry);
                gestureBox.setOnCheckedChangeListener(this::onGestureChanged);
                entryBox.setOnCheckedChangeListener(this::onEntryAuthChanged);

                entryBox.setChecked(RuthlessPrefs.isEntryAuthenticationEnabled(this));
                gestureBox.setChecked(RuthlessPrefs.isSearchGestureEnabled(this));
                defaultKeywordBox.setChecked(RuthlessPrefs.isSearchKeywordEnabled(this));

                editKeyword.requestFocus();

                // Only the keyword waits for OK. The three checkboxes have already saved their
                // state through their listeners, whether the dialog ends with OK or Cancel.
                new AlertDialog.Builder(this)
                        .setCustomTitle(title)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> saveHiddenKeyword(editKeyword, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

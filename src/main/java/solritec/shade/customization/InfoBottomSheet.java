/*
 * Provides a bottom sheet for one launcher item. Its title field edits a custom app name that is
 * saved on focus loss or an editor action. Its buttons open the icon-pack picker, share a Play
 * Store link, open the store page, or forward to the app-info listener. The nested PrefsFragment
 * fills the R.id.sheet_prefs preference list with installer, last update, version, package name
 * and category. It loads these on a background thread and binds them on the main thread. Callers
 * must call setOnAppInfoClick before populateAndShow, because the more button and the app-info
 * callback use that listener. The fragment is removed when the sheet detaches.
 */
package solritec.shade.customization;

import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.UiThreadHelper;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.util.Objects;

import solritec.shade.hidden.HiddenAppsStore;
import ruthless.shubh.RuthlessPrefs;
import ruthless.shubh.category.CategoryPreference;
import ruthless.shubh.category.CategoryUtils;
import ruthless.shubh.iconhandling.iconlist.IconPackListActivity;

import shubh.ruthless.R;

public class InfoBottomSheet extends WidgetsBottomSheet {
    /**
     * Taken from the launcher activity and used to find the PrefsFragment that sits inside this
     * sheet's layout.
     */
    private final FragmentManager fragmentManager;
    /**
     * Dereferenced by onMoreClick and onAppInfoClick without a null check, so it must be set
     * before either runs.
     */
    private View.OnClickListener appInfoClickListener;

    public InfoBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        fragmentManager = Launcher.getLauncher(context).getFragmentManager();
    }

    private void dismissSheet() {
        handleClose(true);
    }

    /**
     * Reloading the model after saving the name lets the new label appear in the rest of the
     * launcher.
     */
    private static void saveLabel(Context context, String label, ComponentName componentName) {
        RuthlessPrefs.setCustomAppName(context, componentName, label);
        RuthlessPrefs.reloadModel(context);
    }

    /**
     * Closes the sheet before forwarding the click, so the app-info screen opens with the sheet
     * already dismissed.
     */
    private void onMoreClick(View appInfoV) {
        appInfoV.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        handleClose(true);
        appInfoClickListener.onClick(appInfoV);
    }

    private void onTitleFocusChanged(EditText title,ItemInfo itemInfo,View v, boolean hasFocus) {
        // Losing focus is the save point. Focus moves to the sheet, the typed label is stored for
        // the item's component, and the keyboard is hidden.
        if (!hasFocus) {
            requestFocus();
            String label = title.getText().toString();
            saveLabel(v.getContext(), label, itemInfo.getTargetComponent());
            UiThreadHelper.hideKeyboardAsync(getContext(), getWindowToken());
        }
    }

    private void onStoreClick(ItemInfo itemInfo, View v) {
        // Throws NullPointerException when the item has no target component.
        String pn = Objects.requireNonNull(itemInfo.getTargetComponent()).getPackageName();
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // The market: URI is tried first. If no activity handles it, the web URL is used instead,
        // and that second launch is not wrapped in a try block.
        try {
            //noinspection ConstantConditions
            mLauncher.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pn)));
        } catch (ActivityNotFoundException anfe) {
            //noinspection ConstantConditions
            mLauncher.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pn)));
        }
        handleClose(true);
    }

    /**
     * Saves the label on any editor action and returns true so the action counts as handled.
     */
    private boolean onTitleEditorAction(EditText title,ItemInfo itemInfo, TextView v, int actionId, KeyEvent event) {
        String label = title.getText().toString();
        saveLabel(v.getContext(), label, itemInfo.getTargetComponent());
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state.
        Fragment fragment = fragmentManager.findFragmentById(R.id.sheet_prefs);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onWidgetsBound() {
    }

    @Override
    public final void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);
        ((TextView) findViewById(R.id.title)).setText(itemInfo.title);
        EditText title = findViewById(R.id.title);
        ImageView iconPack = findViewById(R.id.app_icon_bottom_sheet);
        TextView share = findViewById(R.id.share_bottom_sheet);
        TextView store = findViewById(R.id.store_bottom_sheet);
        TextView more = findViewById(R.id.more_bottom_sheet);
        // setRepeatCount(2) plays the icon animation three times in total.
        Animation ready = AnimationUtils.loadAnimation(getContext(), R.anim.icon_creation);
        ready.setRepeatCount(2);
        iconPack.setAnimation(ready);
            title.setText(itemInfo.title);
            // The title receives focus right away, so any later focus change away from it triggers
            // the save.
            title.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChanged(title,itemInfo,v,hasFocus));
            title.setOnEditorActionListener((v, actionId, event) -> onTitleEditorAction(title,itemInfo,v,actionId,event));
            title.requestFocus();
        // This wrapper reads appInfoClickListener at click time, not when the sheet is populated.
        View.OnClickListener appInfoClick = v -> onAppInfoClick(v);
        ((PrefsFragment)fragmentManager.findFragmentById(R.id.sheet_prefs)).bindItem(itemInfo, appInfoClick, this::dismissAfterIconPick);
        // The icon view's image is replaced only for items that carry a bitmap.
        if (itemInfo instanceof ItemInfoWithIcon) {
            Bitmap icon = ((ItemInfoWithIcon) itemInfo).iconBitmap;
            ImageView iconView = findViewById(R.id.app_icon_bottom_sheet);
            iconView.setImageBitmap(icon);
        }
        // iconPack is the same view as iconView, since both are looked up by
        // R.id.app_icon_bottom_sheet.
        iconPack.setOnClickListener(v -> onIconPackClick(itemInfo, v));
        share.setOnClickListener(v -> onShareClick(itemInfo, v));
        store.setOnClickListener(v -> onStoreClick(itemInfo, v));
        more.setOnClickListener(v -> onMoreClick(v));
        ((PrefsFragment)fragmentManager.findFragmentById(R.id.sheet_prefs)).bindItem(itemInfo, appInfoClick, this::dismissAfterAction);
        ((PrefsFragment)fragmentManager.findFragmentById(R.id.sheet_prefs)).bindItem(itemInfo, appInfoClick, this::dismissSheet);
    }
    /**
     * Passed to PrefsFragment.bindItem as an onSheetClosed callback, like dismissAfterAction and
     * dismissSheet. Each of these closes the sheet with animation.
     */
    private void dismissAfterIconPick() {
        handleClose(true);
    }
    private void onAppInfoClick(View v) {
        appInfoClickListener.onClick(v);
    }

    /**
     * Shares the app's Play Store URL as plain text through a chooser, then closes the sheet.
     */
    private void onShareClick(ItemInfo itemInfo, View v) {
        String pn = Objects.requireNonNull(itemInfo.getTargetComponent()).getPackageName();
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pn);
        getContext().startActivity(Intent.createChooser(shareIntent, "share using"));
        handleClose(true);
    }
    private void dismissAfterAction() {
        handleClose(true);
    }

    /**
     * Opens the icon-pack list for this item's component and user. callOnClick returns true only
     * if the sheet has its own click listener, and that result decides whether the close is
     * animated.
     */
    private void onIconPackClick(ItemInfo itemInfo,View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        //noinspection ConstantConditions
        IconPackListActivity.start(v.getContext(), new ComponentKey(itemInfo.getTargetComponent(), itemInfo.user));
        boolean animate = callOnClick();
        close(animate);
    }

    public void setOnAppInfoClick(View.OnClickListener listener) {
        this.appInfoClickListener = listener;
    }
    /**
     * Shows app details in the sheet. onCreate sets context, which loadAppInfo and bindAppInfo
     * need. bindItem then supplies the component and callbacks and starts the background load.
     */
    public static class PrefsFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private Context context;
        private ComponentKey componentKey;
        private ComponentName component;

        /**
         * Runs from onResume when the bound app is no longer enabled, for example if it was
         * uninstalled while another screen was in front.
         */
        private Runnable onSheetClosed;
        private View.OnClickListener moreClickListener;
        private CategoryPreference categoryPreference;


        /**
         * Copies the package name to the clipboard, using the copy label as both the clip label
         * and the toast text.
         */
        private boolean onCopyPackageClicked(CharSequence pkg, Preference preference) {
            Context ctx = this.context;
            CharSequence label = ctx.getString(R.string.copy_pack_name);
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, pkg);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ctx, label, Toast.LENGTH_SHORT).show();
            return false;
        }

        /**
         * Runs on the main thread after loadAppInfo. The click actions for the source and package
         * rows are attached only when a store intent or package name exists.
         */
        private void bindAppInfo(CharSequence installer, CharSequence installDate, CharSequence version, CharSequence pkg, Intent store) {
            Preference sourcePref = findPreference("pref_app_info_source");
            Preference lastUpdatePref = findPreference("pref_app_info_last_update");
            Preference versionPref = findPreference("pref_app_info_version");
            Preference morePref = findPreference("pref_app_info_more");
            Preference pkgPref = findPreference("pref_app_info_package_name");
            // The category row is preset from CategoryUtils. Its changes are routed to
            // onPreferenceChange.
            categoryPreference = (CategoryPreference)findPreference("pref_app_category");
            categoryPreference.setValue(CategoryUtils.getCategory(context, componentKey));
            categoryPreference.setOnPreferenceChangeListener(this);

            sourcePref.setSummary(installer);
            lastUpdatePref.setSummary(installDate);
            versionPref.setSummary(version);
            morePref.setOnPreferenceClickListener(this);
            pkgPref.setSummary(pkg);

            if (store != null) {
                sourcePref.setOnPreferenceClickListener(preference -> onSourceClicked(store, preference));
            }
            if (pkg != null) {
                pkgPref.setOnPreferenceClickListener(preference -> onCopyPackageClicked(pkg, preference));
            }
        }

        /**
         * Returns false when no component is bound or when the lookup throws. In either case
         * onResume closes the sheet.
         */
        private boolean isAppEnabled() {
            if (componentKey != null) {
                try {
                    LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(Launcher.getLauncher(context));
                    return launcherApps.isActivityEnabledForProfile(componentKey.componentName, componentKey.user);
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
        private boolean onSourceClicked(Intent store, Preference preference) {
            return launchIntent(store);
        }
        /**
         * Starts the intent with the launcher's transition options, using this fragment's view as
         * the origin. Launch failures are silently ignored, and false is returned either way.
         */
        private boolean launchIntent(Intent intent) {
            Launcher launcher = Launcher.getLauncher(context);
            ActivityOptions options = launcher.mAppTransitionManager.getActivityLaunchOptions(launcher, getView());
            Bundle optsBundle = options.toBundle();
                try {
                    launcher.startActivity(intent, optsBundle);
                } catch (Exception e) {
                }

            return false;
        }

        /**
         * Runs on THREAD_POOL_EXECUTOR. The date shows the weekday, and an empty versionName
         * becomes the "unknown" string. For example, versionName "" and versionCode 12 format as
         * the unknown text with 12. The results are then posted to the main executor, because
         * preferences must be updated on the UI thread.
         */
        private void loadAppInfo() {
            AppSourceInfo appSourceInfo = new AppSourceInfo(context, component);

            CharSequence installer = appSourceInfo.getInstallerLabel();
            CharSequence installDate = DateUtils.formatDateTime(appSourceInfo.context, appSourceInfo.lastModified,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            CharSequence versionDetail = context.getString(R.string.app_info_version_value,
                    TextUtils.isEmpty(appSourceInfo.versionName) ? appSourceInfo.context.getString(R.string.app_info_source_unknown) : appSourceInfo.versionName,
                    appSourceInfo.versionCode);
            CharSequence pkg = component.getPackageName();
            Intent storeIntent = appSourceInfo.marketIntent;
            Executors.MAIN_EXECUTOR.execute(() -> bindAppInfo(installer, installDate, versionDetail, pkg, storeIntent));
        }

        /**
         * Stores component and componentKey before the background load starts, because loadAppInfo
         * reads them. Each call starts another load and replaces the callbacks.
         */
        public final void bindItem(ItemInfo itemInfo, View.OnClickListener moreClickListener, Runnable onSheetClosed) {
            component = itemInfo.getTargetComponent();
            componentKey = new ComponentKey(component, itemInfo.user);
            this.moreClickListener = moreClickListener;
            this.onSheetClosed = onSheetClosed;
            Executors.THREAD_POOL_EXECUTOR.execute(this::loadAppInfo);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // context is the hosting activity and is assigned only here.
            context = getActivity();
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.app_info_preferences, rootKey);
        }

        @Override
        public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
            // Turns off the overscroll edge effect for the details list.
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            return recyclerView;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only the category key is handled. It saves the new category, refreshes
            // HiddenAppsStore for this component, and returns true so the row keeps the new value.
            switch (preference.getKey()) {
                case "pref_app_category":
                    CategoryUtils.setCategory(context, componentKey, (String) newValue);
                    HiddenAppsStore.getInstance(context).update(componentKey);
                    return true;
            }
            return false;
        }
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // This listener is registered only on the "more" row, so it forwards the fragment's
            // view to moreClickListener.
            moreClickListener.onClick(getView());
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Checks on every resume whether the bound app is still enabled, and closes the sheet
            // if it is not.
            if (onSheetClosed != null) {
                if (!isAppEnabled()) {
                    onSheetClosed.run();
                }
            }
        }
    }
}

/*
 * Shows the icons of one icon pack for one app, picked from a loader fragment that the fragment
 * manager keeps under a tag. onCreate builds the adapter from the intent extras, finds or adds the
 * loader, and sets itself as the loader's listener. When the icons are ready, onIconsLoaded
 * filters them by the typed text or by the app's package. The search field re-filters the loaded
 * icons on every edit. onDestroy clears the listener so the loader no longer points at a finished
 * activity.
 */
package ruthless.shubh.iconhandling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ruthless.shubh.RuthlessUtilities;

import solritec.shade.ActivityThemer;

import shubh.ruthless.R;

/**
 * Grid of one icon pack's icons for one app. It opens on the icons the pack maps to that app (all
 * icons when it maps none); typing filters every icon by name. A tap is handled by IconViewHolder.
 */
public class IconPickerActivity extends FragmentActivity implements IconsLoadedListener {
    /**
     * The loader is looked up by this tag, so a recreated activity reuses the one it added before
     * instead of adding a second.
     */
    private static final String FRAGMENT_TAG = "icon_pack_loader";
    private IconPackFragment fragment;
    private IconListAdapter adapter;
    private EditText searchInput;
    private String packageName;

    public static void start(Context context, String componentName, String packageName,
                             String iconPackPackage, CharSequence label) {
        // These extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, IconPickerActivity.class)
                .putExtra("componentName", componentName)
                .putExtra("packageName", packageName)
                .putExtra("iconPackPackage", iconPackPackage)
                .putExtra("label", label);
        // A context that is not an activity can only start one in a new task, so the flag is added
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String iconPackPackage = intent.getStringExtra("iconPackPackage");
        // newInstance also hands the loader its PackageManager, which a loader restored by
        // super.onCreate needs as well, so it runs first.
        IconPackFragment created = IconPackFragment.newInstance(iconPackPackage, this);
        super.onCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
        setContentView(R.layout.activity_icon_picker);
        setTitle(intent.getCharSequenceExtra("label"));
        packageName = intent.getStringExtra("packageName");

        adapter = new IconListAdapter(intent.getStringExtra("componentName"), iconPackPackage);
        RecyclerView iconList = findViewById(R.id.icon_picker_list);
        iconList.setLayoutManager(new GridLayoutManager(this, RuthlessUtilities.computeColumnCount(this)));
        iconList.setAdapter(adapter);

        // After recreation the fragment manager returns the earlier loader, and the freshly made
        // one is dropped unused; only on a first start is the new one added.
        fragment = (IconPackFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = created;
            getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }

        searchInput = findViewById(R.id.icon_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query shows every icon.
                adapter.query = s.toString();
                // Before loading ends, only the query is stored; onIconsLoaded picks up the typed
                // text once the icons arrive.
                if (fragment.loaded) {
                    adapter.setIcons(fragment.iconInfos, false);
                }
            }
        });

        // The loader holds this activity until onDestroy sets the listener back to null.
        fragment.listener = this;
        // The loader may have finished before it had a listener.
        if (fragment.loaded) {
            onIconsLoaded();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            fragment.listener = null;
        }
    }

    @Override
    public void onIconsLoaded() {
        // Typed text takes precedence over the app filter, so text still in the field when loading
        // ends stays applied.
        String typed = searchInput.getText().toString();
        if (!TextUtils.isEmpty(typed)) {
            adapter.query = typed;
            adapter.setIcons(fragment.iconInfos, false);
            return;
        }
        // The package name with the true flag gives the icons the pack maps to this app; when that
        // leaves no items, the empty query below falls back to every icon.
        adapter.query = packageName;
        adapter.setIcons(fragment.iconInfos, true);
        if (adapter.getItemCount() == 0) {
            // Resetting the query and calling applyFilter shows the whole pack instead of an empty
            // grid.
            adapter.query = "";
            adapter.applyFilter();
        }
    }
}

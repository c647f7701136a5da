/*
 * Shows one icon-pack drawable in a list cell. A tap saves that drawable as the custom icon for
 * the chosen component, updates the HiddenAppsStore entry for the key from IconPackListActivity,
 * and then closes the host activity.
 */
package ruthless.shubh.iconhandling;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;

import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import ruthless.shubh.iconhandling.iconlist.IconPackListActivity;

import solritec.shade.hidden.HiddenAppsStore;

import shubh.ruthless.R;

/**
 * Row for one icon; the adapter fills componentName, iconPackPackage and iconInfo on each bind,
 * and onClick reads them.
 */
public final class IconViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    final ImageView iconView;
    String componentName;
    String iconPackPackage;
    IconInfo iconInfo;

    public IconViewHolder(final View view) {
        super(view);
        ViewGroup container = view.findViewById(R.id.item_app_icon_container);
        iconView = view.findViewById(R.id.lean_item_app_icon);
        // Clicks are taken on the container, so the whole cell responds, not just the image.
        container.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The store is updated with the key held statically by IconPackListActivity, not with the
        // componentName field saved below.
        ComponentKey componentKey = IconPackListActivity.getComponentKey();
        //set custom icon
        CustomIconPrefs.setCustomIcon(view.getContext(), componentName, iconPackPackage, iconInfo.resId);
        HiddenAppsStore.getInstance(view.getContext()).update(componentKey);
        //go back
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}

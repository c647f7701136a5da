/*
 * Backs a RecyclerView of icon-pack drawables, showing either every icon or those that match the
 * current query. setIcons replaces the full list and calls applyFilter, which rebuilds the
 * filtered list from query and matchPackage. The count, item ids and binding all read whichever
 * list getIconInfo picks. Binding loads each drawable from the icon pack through PackageManager
 * and passes the target component and pack package to the holder.
 */
package ruthless.shubh.iconhandling;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import shubh.ruthless.R;

public final class IconListAdapter extends RecyclerView.Adapter {
    /**
     * Written directly by other classes in the package; applyFilter must be called afterwards for
     * a change to take effect.
     */
    String query;
    /**
     * Chooses the test in applyFilter: true matches the query against names and component
     * packages, false against names only.
     */
    private boolean matchPackage;
    private final List<IconInfo> allIcons = new ArrayList<>();
    private final List<IconInfo> filteredIcons = new ArrayList<>();
    private final String componentName;
    private final String iconPackPackage;

    public IconListAdapter(String componentName, String iconPackPackage) {
        setHasStableIds(true);
        this.componentName = componentName;
        this.iconPackPackage = iconPackPackage;
    }

    /**
     * The full list is used only when the query is empty, because applyFilter leaves filteredIcons
     * empty then; a non-empty query with no matches therefore shows an empty list.
     */
    private IconInfo getIconInfo(int position) {
        return (TextUtils.isEmpty(query) && filteredIcons.size() <= 0 ? allIcons : filteredIcons)
                .get(position);
    }

    final void applyFilter() {
        filteredIcons.clear();

        if (!TextUtils.isEmpty(query)) {
            for (IconInfo iconInfo : allIcons) {
                if (matchPackage ? iconInfo.matchesPackage(query) : iconInfo.matchesName(query)) {
                    filteredIcons.add(iconInfo);
                }
            }
        }
        // The whole data set is refreshed because the filtered contents can change arbitrarily.
        notifyDataSetChanged();
    }

    public final void setIcons(List<IconInfo> icons, boolean matchPackage) {
        this.matchPackage = matchPackage;
        allIcons.clear();
        allIcons.addAll(icons);
        applyFilter();
    }

    @Override
    public final int getItemCount() {
        return (TextUtils.isEmpty(query) && filteredIcons.size() <= 0 ? allIcons : filteredIcons).size();
    }

    @Override
    public final long getItemId(int position) {
        // Stable ids come from the drawable resource id, which setHasStableIds in the constructor
        // relies on.
        return getIconInfo(position).resId;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconViewHolder holder = (IconViewHolder) viewHolder;
        IconInfo iconInfo = getIconInfo(position);
        holder.componentName = componentName;
        holder.iconPackPackage = iconPackPackage;
        holder.iconInfo = iconInfo;
        Drawable drawable = null;
        // Any failure to load, such as the pack being uninstalled, leaves drawable null so the
        // fallback icon is shown.
        try {
            drawable = holder.itemView.getContext().getPackageManager()
                    .getDrawable(iconPackPackage, iconInfo.resId, null);
        } catch (Throwable ignored) {}
        if (drawable == null) {
            holder.iconView.setImageResource(R.drawable.ic_launcher_home);
            return;
        }
        holder.iconView.setImageDrawable(drawable);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_icon, parent, false);
        return new IconViewHolder(view);
    }
}

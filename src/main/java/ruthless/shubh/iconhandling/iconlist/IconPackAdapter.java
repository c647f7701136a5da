/*
 * Grid adapter for the icon-pack picker that shows a label and an icon for each entry in items.
 * The caller must assign items before the list is attached, because the item count reads it
 * directly. Every view holder it creates gets the same target component name, package name and
 * key, so a tap on any cell acts on the one app being customised.
 */
package ruthless.shubh.iconhandling.iconlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;

import java.util.List;

import ruthless.shubh.model.LabelledAppEntry;

import shubh.ruthless.R;

public final class IconPackAdapter extends RecyclerView.Adapter<IconViewHolder> {

    List<LabelledAppEntry> items;
    private final String componentName;
    private final String packageName;
    private final ComponentKey componentKey;

    public IconPackAdapter(String componentName, String packageName, ComponentKey componentKey) {
        this.componentName = componentName;
        this.packageName = packageName;
        this.componentKey = componentKey;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int index) {
        // Ids are the hash of each entry's package name, matching the stable-id mode set in the
        // constructor; the list adds each package at most once.
        return items.get(index).packageName.hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        LabelledAppEntry item = items.get(position);
        holder.item = item;
        holder.titleView.setText(item.label);
        holder.iconView.setImageDrawable(item.icon);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int unusedViewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_pack_list_item, parent, false);
        return new IconViewHolder(itemView, componentName, packageName, componentKey);
    }
}

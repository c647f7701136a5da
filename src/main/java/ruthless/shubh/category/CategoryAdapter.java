/*
 * Binds CategoryItem entries to rows of item_category_app and shows whether each app belongs to
 * the category picked by RuthlessPrefs.getVaultSelector. Each bind reads the stored category
 * through CategoryUtils, which categorizes an unseen app automatically and saves the result, then
 * checks and tints the checkbox for the current selector. Taps are handled by CategoryViewHolder,
 * which writes the new category.
 */
package ruthless.shubh.category;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;

import java.util.List;

import ruthless.shubh.RuthlessPrefs;

import shubh.ruthless.R;

public final class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside the class; while it is null the list shows no rows instead of failing.
     */
    List<CategoryItem> items;
    //Return the number of items in the adapter.
    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
    //Called by RecyclerView when it wants to replace the contents of a ViewHolder.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        CategoryItem item = items.get(position);
        holder.item = item;
        // Each lookup calls CategoryUtils.getCategory, so the first one for an unknown app runs
        // AppCategorizer and saves its answer, and the later ones read that saved value. All eight
        // flags test one stored string, so at most one of them is true.
        holder.favorites = CategoryUtils.isFavorite(holder.context, item.componentName, item.user);
        holder.media = CategoryUtils.isMedia(holder.context, item.componentName, item.user);
        holder.social = CategoryUtils.isSocial(holder.context, item.componentName, item.user);
        holder.utility = CategoryUtils.isUtility(holder.context, item.componentName, item.user);
        holder.travel = CategoryUtils.isTravel(holder.context, item.componentName, item.user);
        holder.hidden = CategoryUtils.isHidden(holder.context, item.componentName, item.user);
        // CategoryUtils has no helper for "ignored", so the stored string is compared here
        // directly.
        holder.ignored = CategoryUtils.getCategory(holder.context, new ComponentKey(item.componentName, item.user)).equals("ignored");
        holder.game = CategoryUtils.isGame(holder.context, item.componentName, item.user);

        holder.name.setText(item.label);
        // The selector numbering, 0 favorites through 7 ignored, must match the numbering
        // CategoryViewHolder.toggleCategory uses to write categories; any other value leaves the
        // box unchecked.
        holder.checkbox.setChecked(switch(RuthlessPrefs.getVaultSelector(holder.context)) {
            case 0 -> holder.favorites;
            case 1 -> holder.media;
            case 2 -> holder.social;
            case 3 -> holder.utility;
            case 4 -> holder.travel;
            case 5 -> holder.game;
            case 6 -> holder.hidden;
            case 7 -> holder.ignored;
            default -> false;
        });
        // Each selector value gets its own fixed tint, so the checkbox colour follows the chosen
        // category.
        holder.checkbox.setButtonTintList(ColorStateList.valueOf(switch (RuthlessPrefs.getVaultSelector(holder.context)) {
            case 0 -> 0xFFD81B60;
            case 1 -> 0xFF1E88E5;
            case 2 -> 0xFF43A047;
            case 3 -> 0xFFF4511E;
            case 4 -> 0xFF00897B;
            case 5 -> 0xFF5C17CC;
            case 6 -> 0xFFE53935;
            case 7 -> 0xFFD57E11;
            default -> 0;
        }));

        holder.icon.setImageDrawable(item.icon);
    }
    //Called when RecyclerView needs a new ViewHolder of the given type to represent an item.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_app, parent, false);
        return new CategoryViewHolder(v);
    }
}

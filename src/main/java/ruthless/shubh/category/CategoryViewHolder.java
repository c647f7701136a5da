/*
 * Row view for one app in the category list. A tap toggles whether the app belongs to the category
 * chosen by RuthlessPrefs.getVaultSelector and writes the change straight to the
 * "shubh.ruthless.CATEGORY" preferences. CategoryAdapter sets item and the flag fields while
 * binding, and the click handler reads item, so a row must be bound before it is tapped.
 * Unchecking removes the stored value and lets CategoryUtils.getCategory pick an automatic
 * category again.
 */
package ruthless.shubh.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.ComponentKey;

import ruthless.shubh.RuthlessPrefs;

import shubh.ruthless.R;

import solritec.shade.util.ChannelHelper;
import solritec.shade.hidden.HiddenAppsStore;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    ViewGroup container;
    ImageView icon;
    TextView name;
    CheckBox checkbox;
    Context context;
    CategoryItem item;

    /**
     * Filled by CategoryAdapter.onBindViewHolder from the stored category of the bound item.
     */
    boolean favorites,  social, travel,  utility,  game, media ,ignored,hidden;

    public CategoryViewHolder(View v) {
        super(v);
        container = v.findViewById(R.id.hide_app_container);
        icon = v.findViewById(R.id.hide_app_icon);
        name = v.findViewById(R.id.hide_app_name);
        checkbox = v.findViewById(R.id.hide_app_checkbox);
        context = v.getContext();
        // The whole row takes the tap, not just the checkbox.
        container.setOnClickListener(this::toggleCategory);
    }

    private void toggleCategory(View v) {
        // The checkbox state from binding sets the direction: unchecked means assign the category,
        // checked means clear it.
        final boolean prevState = checkbox.isChecked();

        final ComponentKey key = new ComponentKey(item.componentName, item.user);

        if (Utilities.ATLEAST_OREO) {
            ChannelHelper.ensureChannel(context);
        }

        Animation shake = AnimationUtils.loadAnimation(context, R.anim.bounce);

        icon.startAnimation(shake);

        // The key is removed from HiddenAppsStore on every tap, whatever the selector, before the
        // category is written.
        HiddenAppsStore.getInstance(context).remove(new ComponentKey(item.componentName, item.user));

        // Selector numbers match CategoryAdapter: 0 favorites, 1 media, 2 social, 3 utility, 4
        // travel, 5 game, 6 hidden, 7 ignored. Any other value writes nothing, but the checkbox
        // still flips below.
        switch (RuthlessPrefs.getVaultSelector(context))
            {
                case 0 :
                    // Assigning overwrites whatever category the app had, because each key holds
                    // one string; a social app checked under selector 0 becomes favorites and is
                    // no longer checked under selector 2.
                    if (!prevState) context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "favorites").apply();
                    else {
                        // Clearing removes the entry, then getCategory stores AppCategorizer's
                        // choice for the app in its place.
                        context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();CategoryUtils.getCategory(context, key);
                    }
                    break;
                case 1 :
                    if (!prevState) context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "media").apply();
                    else {
                        context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                        CategoryUtils.getCategory(context, key);
                    }
                    break;
                case 2 : if (!prevState) context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "social").apply();
                    else {
                        context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                        CategoryUtils.getCategory(context, key);}
                    break;
                case 3 :
                    if (!prevState)context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "utility").apply();
                    else{ context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                        CategoryUtils.getCategory(context, key);}
                    break;
                case 4 :
                    if (!prevState) context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "travel").apply();
                    else {context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                        CategoryUtils.getCategory(context, key);}
                    break;
                case 5 :if (!prevState) context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "game").apply();
                    else {context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                        CategoryUtils.getCategory(context, key);}
                    break;
                // Hidden goes through CategoryUtils.setHidden, which does the same steps with
                // "hidden": store it, or remove it and recategorize.
                case 6 :CategoryUtils.setHidden(context, key, !prevState);
                    break;
                case 7 :  if (!prevState)context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().putString(key.toString(), "ignored").apply();
                else{context.getSharedPreferences("shubh.ruthless.CATEGORY", Context.MODE_PRIVATE).edit().remove(key.toString()).apply();
                    CategoryUtils.getCategory(context, key);}
                    break;
                default:
                    break;
            }
        // Only the checkbox flips here; the flag fields keep their values from binding until the
        // row is bound again.
        checkbox.setChecked(!prevState);
    }
}

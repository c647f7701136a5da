/*
 * One cell of the icon-pack grid, holding the entry it shows and the app being customised. Tapping
 * the default entry clears that app's custom icon and per-app pack and refreshes the hidden apps
 * store. Tapping any other pack opens the icon picker for that pack with its label. Either way,
 * the hosting activity is finished when the view's context is an Activity.
 */
package ruthless.shubh.iconhandling.iconlist;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.Themes;

import solritec.shade.customization.CustomizationPrefs;
import solritec.shade.hidden.HiddenAppsStore;

import ruthless.shubh.iconhandling.IconPickerActivity;
import ruthless.shubh.iconhandling.storage.CustomIconPrefs;
import ruthless.shubh.model.LabelledAppEntry;

import shubh.ruthless.R;

public final class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final String componentName;
    private final String packageName;
    private final ComponentKey componentKey;
    private final ViewGroup card;
    final TextView titleView;
    ImageView iconView;
    /**
     * Assigned by the adapter on every bind, so onClick acts on whichever entry the cell shows
     * now.
     */
    LabelledAppEntry item;

    public IconViewHolder(View view, String componentName, String packageName, ComponentKey componentKey) {
        super(view);
        this.componentName = componentName;
        this.packageName = packageName;
        this.componentKey = componentKey;
        this.card = view.findViewById(R.id.card);
        this.titleView = view.findViewById(R.id.accent_title);
        this.iconView = view.findViewById(R.id.accent_color);

        if (Themes.blackTheme || Themes.darkTheme) {
            titleView.setTextColor(Color.WHITE);
        } else {
            titleView.setTextColor(Color.BLACK);
        }

        card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // TextUtils.equals compares text content, so the CharSequence constant matches the plain
        // key string the list stored for the default entry.
        if (TextUtils.equals(CustomIconPrefs.systemDefaultIconKey, item.packageName)) {
            CustomizationPrefs.setIcon(v.getContext(), componentKey, "");
            CustomIconPrefs.setCustomIcon(v.getContext(), componentName,
                    null, 0);
            HiddenAppsStore.getInstance(v.getContext()).update(componentKey);
        } else {
            IconPickerActivity.start(v.getContext(), componentName,
                    packageName, item.packageName, item.label);
        }
        if (v.getContext() instanceof Activity) {
            ((Activity) v.getContext()).finish();
        }
    }
}

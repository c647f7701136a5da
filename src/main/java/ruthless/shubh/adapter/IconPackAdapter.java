/*
 * Shows each LabelledAppEntry in an icon-pack list as its label beside its icon drawable, reusing
 * recycled rows.
 */
package ruthless.shubh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ruthless.shubh.model.LabelledAppEntry;
import shubh.ruthless.R;

public final class IconPackAdapter extends ArrayAdapter<LabelledAppEntry> {

    public IconPackAdapter(final Context context, final ArrayList<LabelledAppEntry> iconPacks) {
        // Passing 0 as the layout resource works only because getView is overridden and inflates
        // its own layout.
        super(context, 0 , iconPacks);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            view = LayoutInflater.from(getContext()).inflate(R.layout.icon_pack_list_item, parent, false);
        }

        final LabelledAppEntry record = getItem(position);

        final TextView name = (TextView) view.findViewById(R.id.accent_title);
        final ImageView image = (ImageView) view.findViewById(R.id.accent_color);

        name.setText(record.label);
        image.setImageDrawable(record.icon);

        return view;
    }
}

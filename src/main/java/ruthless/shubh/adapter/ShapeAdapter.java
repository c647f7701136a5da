/*
 * Shows each ResourceColorEntry as a card whose title is the entry's title and whose image is the
 * drawable named by its resource id.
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

import ruthless.shubh.model.ResourceColorEntry;
import shubh.ruthless.R;

public final class ShapeAdapter extends ArrayAdapter<ResourceColorEntry> {

    public ShapeAdapter(final Context context, final ArrayList<ResourceColorEntry> shapes) {
        // A resource of 0 is fine here because getView below supplies its own card_item layout.
        super(context, 0 , shapes);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.card_item, parent, false);
        }

        final ResourceColorEntry resourceColorEntry = getItem(position);

        final TextView title = (TextView) view.findViewById(R.id.accent_title);
        final ImageView accent = (ImageView) view.findViewById(R.id.accent_color);

        title.setText(resourceColorEntry.title);
        // resId must name a drawable resource in this package; an invalid id fails when the image
        // is set.
        accent.setImageResource(resourceColorEntry.resId);

        return view;
    }
}

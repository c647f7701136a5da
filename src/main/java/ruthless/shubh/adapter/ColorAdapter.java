package ruthless.shubh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ruthless.shubh.model.AppRecord;
import shubh.ruthless.R;

/**
 * Lists AppRecord entries as a title with a tinted swatch. The record's color field holds the
 * color used for the tint.
 */
public final class ColorAdapter extends ArrayAdapter<AppRecord> {

    public ColorAdapter(final Context context, final ArrayList<AppRecord> colors) {
        super(context, 0 , colors);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when one is given and only inflates a new one otherwise.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.card_item, parent, false);
        }

        final AppRecord appRecord = getItem(position);

        final TextView title = (TextView) view.findViewById(R.id.accent_title);
        final ImageView accent = (ImageView) view.findViewById(R.id.accent_color);

        title.setText(appRecord.title);
        // The image is tinted with setColorFilter, so color must be an ARGB color int.
        accent.setColorFilter(appRecord.color);

        return view;
    }
}

/*
 * A flat list of installed packages, each shown as a card with the app label and icon. The
 * constructor loads every label and icon once and sorts the entries case-insensitively, and
 * positions used later index that sorted list. getEntry lets callers map a clicked position back
 * to its PackageAppEntry.
 */
package ruthless.shubh.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ruthless.shubh.model.PackageAppEntry;
import shubh.ruthless.R;

public final class AppListAdapter extends BaseAdapter{

    ArrayList<PackageAppEntry> entries = new ArrayList<>();
    private final Context context;

    /**
     * Each PackageInfo must carry applicationInfo, since its label and icon are loaded here
     * through PackageManager.
     */
    public AppListAdapter(final Context context, final ArrayList<PackageInfo> packages) {
        this.context = context;
        for (final PackageInfo packageInfo : packages) {
            entries.add(new PackageAppEntry(
                    packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                    packageInfo,
                    packageInfo.applicationInfo.loadIcon(context.getPackageManager())
            ));
        }
        // Uses the same case-insensitive label order as ActivityListAdapter, and it must run
        // before the adapter is attached.
        Collections.sort(entries, new LabelComparator());
    }

    public final PackageAppEntry getEntry(final int position) {
        return entries.get(position);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position serves as the id, and this holds because the entries are not changed after
        // construction.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused as is; only its text and image are replaced below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.card_item, null);
        }

        final TextView name = (TextView) convertView.findViewById(R.id.accent_title);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.accent_color);

        name.setText(getEntry(position).label.toString());
        icon.setImageDrawable(getEntry(position).icon);

        return convertView;
    }

    /**
     * Gives "apple" before "Banana" because both labels are lowercased first; the result is
     * clamped to -1, 0 or 1.
     */
    public static final class LabelComparator implements Comparator {

        @Override
        public final int compare(final Object p1, final Object p2) {

            final PackageAppEntry left = (PackageAppEntry) p1;
            final PackageAppEntry right = (PackageAppEntry) p2;

            return Integer.compare(
                    left.label.toLowerCase().compareTo(right.label.toLowerCase()),
                    0);
        }
    }}

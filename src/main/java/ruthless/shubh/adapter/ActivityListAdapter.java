/*
 * An expandable list of installed packages for picking an activity. Each group is one package,
 * showing its label and icon, and its children are the activities in that PackageInfo. The
 * constructor loads every label and icon up front and sorts the entries case-insensitively by
 * label. After that, every group position in the callbacks indexes that sorted list. A package
 * whose activities array is null shows no children.
 */
package ruthless.shubh.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ruthless.shubh.model.PackageAppEntry;
import shubh.ruthless.R;

public final class ActivityListAdapter extends BaseExpandableListAdapter {

    /**
     * Filled and sorted once in the constructor and not changed afterwards in this class, so
     * positions and ids stay consistent.
     */
    ArrayList<PackageAppEntry> entries = new ArrayList<>();
    Context context;

    /**
     * The dimension resource resolved to whole pixels once, at construction.
     */
    final int leftPadding;

    /**
     * Loads a label and an icon through PackageManager for every package before returning, so the
     * cost grows with the list size.
     */
    public ActivityListAdapter(final List<PackageInfo> packages, final Context context) {
        this.context = context;
        for (final PackageInfo packageInfo : packages) {
            entries.add(new PackageAppEntry(
                    packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                    packageInfo,
                    packageInfo.applicationInfo.loadIcon(context.getPackageManager())
            ));
        }
        // The sort must happen before any view is bound, because group positions and ids refer to
        // the sorted order.
        Collections.sort(entries, new LabelComparator());
        leftPadding = context.getResources().getDimensionPixelSize(R.dimen.shortcut_picker_left_padding);
    }

    /**
     * Assumes activities is non-null and childPosition is in range. The list only asks for indexes
     * below getChildrenCount, which returns 0 when activities is null.
     */
    private String getActivityName(final int groupPosition, final int childPosition) {
        return entries.get(groupPosition).packageInfo.activities[childPosition].name;
    }

    private PackageAppEntry getEntry(final int position) {
        return entries.get(position);
    }
    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return getActivityName(groupPosition, childPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // The child id is just the index inside its group, which is stable only because the
        // entries never change.
        return childPosition;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.launch_activity, null);
            // The padding is applied only when a view is inflated, and recycled views keep it: 80
            // px left and 20 px right for children.
            convertView.setPadding(80, 0, 20, 0);
        }

        // replaceFirst treats the package name as a regex. For package com.example.app the pattern
        // "com.example.app." turns "com.example.app.MainActivity" into "MainActivity". An activity
        // name without that prefix is shown in full.
        final TextView tv = (TextView) convertView.findViewById(R.id.text1);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.app_icon);

        // Show the activity name without its package prefix
        tv.setText(getActivityName(groupPosition, childPosition)
                .replaceFirst(entries.get(groupPosition).packageInfo.packageName + ".", ""));

        // Shadows the field with the parent's context, and this context is used only to reach
        // PackageManager for the activity icon.
        final Context context = parent.getContext();

        // The activity icon is loaded on every bind, unlike group icons, which are cached in the
        // entries.
        imageView.setImageDrawable(entries.get(groupPosition).packageInfo.activities[childPosition].loadIcon(context.getPackageManager()));

        return convertView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        if (entries.get(groupPosition).packageInfo.activities != null)
            return entries.get(groupPosition).packageInfo.activities.length;
        return 0;
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return getEntry(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return entries.size();
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.launch_activity, null);
            // 480 / 8 gives 60 px of left padding for groups, less than the 80 px used for
            // children, so children appear indented.
            convertView.setPadding(480 / 8, 0, 0, 0);
        }

        ((TextView) convertView.findViewById(R.id.text1)).setText(getEntry(groupPosition).label.toString());
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(getEntry(groupPosition).icon);

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * A raw Comparator that casts both arguments to PackageAppEntry and compares labels lowercased
     * in the default locale. Integer.compare(x, 0) reduces the result to -1, 0 or 1; for example
     * "apple" against "Banana" gives -1. A null label throws NullPointerException.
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

/*
 * Shows a fixed list of icon shapes in a grid and applies the one the user taps. Each entry pairs
 * a display name, a preview drawable and a path string; every entry except the first takes its
 * path from string resources. A tap stores the title under "shape_sum" and the path under
 * "pref_override_icon_shape", then calls IconShapeManager.updateIconShape. It then shows a
 * progress dialog that cannot be cancelled and runs RuthlessUtilities.RestartLauncherTask on
 * Executors.MODEL_EXECUTOR.
 */
package ruthless.shubh.preference;

import solritec.shade.customization.IconShapeManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Executors;

import java.util.ArrayList;

import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.adapter.ShapeAdapter;
import ruthless.shubh.model.ResourceColorEntry;

import shubh.ruthless.R;

public class ShapePreference extends DialogFragment {
    /**
     * Grid the shape entries are shown in; the tap listener is attached to it.
     */
    GridView shapeGrid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_color_layout, null);

        shapeGrid =  layout.findViewById(R.id.accent_grid);

        // The order of these adds is the order shown in the grid, with the default entry first.
        ArrayList<ResourceColorEntry> shapeList = new ArrayList<>();
        // The default entry uses its own preview drawable and no resource path, unlike the shapes
        // below.
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.pref_value_default),
                R.drawable.icon_shape_default, ""));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_circle),
                R.drawable.icon_shape_circle, getContext().getString(R.string.icon_shape_override_path_circle)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_square),
                R.drawable.icon_shape_square, getContext().getString(R.string.icon_shape_override_path_square)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_rounded_square),
                R.drawable.icon_shape_rounded_square, getContext().getString(R.string.icon_shape_override_path_rounded_square)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_squircle),
                R.drawable.icon_shape_squircle, getContext().getString(R.string.icon_shape_override_path_squircle)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_teardrop),
                R.drawable.icon_shape_teardrop, getContext().getString(R.string.icon_shape_override_path_teardrop)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_cylinder),
                R.drawable.icon_shape_cylinder, getContext().getString(R.string.icon_shape_override_path_cylinder)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_pebble),
                R.drawable.icon_shape_pebble, getContext().getString(R.string.icon_shape_override_path_pebble)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_tapered_rect),
                R.drawable.icon_shape_tapered_rect, getContext().getString(R.string.icon_shape_override_path_tapered_rect)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_vessel),
                R.drawable.icon_shape_vessel, getContext().getString(R.string.icon_shape_override_path_vessel)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_clover),
                R.drawable.icon_shape_clover, getContext().getString(R.string.icon_shape_override_path_clover)));
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_mallow),
                R.drawable.icon_shape_mallow, getContext().getString(R.string.icon_shape_override_path_mallow)));
        // The title string is named rounder_hexagon while the drawable and path use
        // rounded_hexagon; the three names are kept as they stand.
        shapeList.add(new ResourceColorEntry(getContext().getString(R.string.icon_shape_rounder_hexagon),
                R.drawable.icon_shape_rounded_hexagon, getContext().getString(R.string.icon_shape_override_path_rounded_hexagon)));

        // The adapter is built once from this fixed list, with no background loading.
        ShapeAdapter adapter = new ShapeAdapter(layout.getContext(), shapeList);
        shapeGrid.setAdapter(adapter);
        // Landscape uses four columns fewer than computeColumnCount returns, portrait one fewer,
        // as in the icon pack dialog.
        if(Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation){
            shapeGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity())-4);
        }else {
            shapeGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity())-1);
        }



        // One editor is shared by every tap for the life of this dialog.
        SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();

        shapeGrid.setOnItemClickListener((p, v, pos, id) -> {
            // Both values are applied before updateIconShape is called, so the new path is already
            // in the in-memory preferences by then.
            editor.putString("shape_sum", ((ResourceColorEntry) adapter.getItem(pos)).title);
            editor.apply();
            editor.putString("pref_override_icon_shape", ((ResourceColorEntry) adapter.getItem(pos)).path);
            editor.apply();

            IconShapeManager.updateIconShape(getContext());
            // The arguments mean no title, an indeterminate spinner and not cancelable; this code
            // never dismisses it, so it stays up while the restart task runs.
            ProgressDialog.show(getContext(), null,
                    getContext().getString(R.string.icon_shape_override_progress), true,
                    false);
            // The restart task goes to MODEL_EXECUTOR, so it runs off the UI thread while the
            // progress dialog is shown.
            Executors.MODEL_EXECUTOR.execute(
                    new RuthlessUtilities.RestartLauncherTask(getContext()));

        });

        builder.setView(layout);

        final TextView customTitle = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        customTitle.setText(R.string.icon_shape);
        builder.setCustomTitle(customTitle);

        // The only button is Cancel; picking a shape happens by tapping the grid.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}

/*
 * Shows a dialog with a grid of theme swatches and saves the one the user taps. Each swatch is an
 * AppRecord holding a label, a color and a key. A tap writes the label under "theme_sum" and the
 * key under "pref_theme" in the launcher's shared preferences. It then starts ShadeSettings with
 * FLAG_ACTIVITY_CLEAR_TOP and a fade.
 */
package ruthless.shubh.preference;

import solritec.shade.ShadeSettings;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import java.util.ArrayList;

import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.adapter.ColorAdapter;
import ruthless.shubh.model.AppRecord;

import shubh.ruthless.R;

public class ThemePreference extends DialogFragment {
    /**
     * Reassigned on every onCreateDialog, so it refers to the grid of the most recently built
     * dialog.
     */
    GridView accentGrid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView title;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_color_layout, null);
        Resources resources = getContext().getResources();

        accentGrid = view.findViewById(R.id.accent_grid);

        // The accent comes from the platform DeviceDefault theme, not the app's own theme, so the
        // "system" swatch shows the device accent. Passing true for resolveRefs makes
        // typedValue.data hold the final color rather than a resource reference.
        int accent;
        TypedValue typedValue = new TypedValue();
        new ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault).getTheme()
                .resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        accent = typedValue.data;

        // Light gray by default, and pure white only on Android Q or later in night mode. Night
        // mode here means uiMode masked with UI_MODE_NIGHT_MASK equals UI_MODE_NIGHT_YES. A
        // light-mode Q device or any older device keeps LTGRAY.
        int whiteTheme = Color.LTGRAY;
        if (Utilities.ATLEAST_Q && Configuration.UI_MODE_NIGHT_YES == (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK))
            whiteTheme = Color.WHITE;

        // List order fixes each swatch's grid position. Each record's third argument is the key
        // written to "pref_theme" when that cell is tapped.
        final ArrayList<AppRecord> appList = new ArrayList<>();
        appList.add(new AppRecord(getContext().getString(R.string.theme_system), accent, "system"));
        appList.add(new AppRecord(getContext().getString(R.string.default_value), resources.getColor(R.color.colorPixel, getContext().getTheme()), "shade"));
        appList.add(new AppRecord(getContext().getString(R.string.white), whiteTheme, "snow"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_campfire), -2937041, "campfire"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_sunset), -29913, "sunset"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_forest), -13070788, "forest"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_ocean), -16537100, "ocean"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_twilight), -8037172, "twilight"));
        appList.add(new AppRecord(getContext().getString(R.string.theme_blossom), -3862174, "blossom"));

        final ColorAdapter adapter = new ColorAdapter(view.getContext(), appList);
        accentGrid.setAdapter(adapter);
        // Columns follow the launcher's column count: if computeColumnCount returned 6, landscape
        // would get 2 columns and portrait 5.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            accentGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 4);
        else
            accentGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 1);
        // One editor is captured by the click listener and reused for every tap.
        final SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();

        AnimationUtils.loadAnimation(getContext(), R.anim.icon_creation);

        accentGrid.setOnItemClickListener((parent, clickedView, position, id) -> {
            // Both strings come from the tapped record, looked up through the adapter by grid
            // position. Each putString is applied on its own.
            editor.putString("theme_sum", ((AppRecord) adapter.getItem(position)).title).apply();
            editor.putString("pref_theme", ((AppRecord) adapter.getItem(position)).value).apply();
            Intent intent = new Intent(getContext(), ShadeSettings.class);
            // CLEAR_TOP finishes any activities above an existing ShadeSettings in the task. The
            // fade animations replace the default transition.
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());

        });
        builder.setView(view);

        // An inflated view replaces the standard dialog title.
        title = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        title.setText(R.string.theme_title);
        builder.setCustomTitle(title);

        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}

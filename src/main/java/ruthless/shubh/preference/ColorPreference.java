/*
 * Shows a dialog with a grid of nine named colours; tapping a swatch saves that entry's title and
 * colour string to the shared preferences and reopens DrawerPreference. Each entry pairs a display
 * colour (the swatch) with a stored string, and these can differ: for the first two entries, the
 * swatch colour depends on night mode while the stored string does not. The list order fixes each
 * entry's grid position, and the click listener reads an entry back by that position through the
 * adapter. The dialog has only a cancel button.
 */
package ruthless.shubh.preference;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import java.util.ArrayList;

import ruthless.shubh.RuthlessUtilities;
import ruthless.shubh.adapter.ColorAdapter;
import ruthless.shubh.model.AppRecord;
import ruthless.shubh.preferencescreen.DrawerPreference;

import shubh.ruthless.R;

public class ColorPreference extends DialogFragment {

    /**
     * Reassigned each time onCreateDialog builds a new layout, so it always refers to the grid of
     * the latest dialog.
     */
    GridView accentGrid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialog_layout =
                inflater.inflate(R.layout.dialog_color_layout, null);

        accentGrid = dialog_layout.findViewById(R.id.accent_grid);

        Resources resources = getContext().getResources();

        // These two values only colour the first two swatches: the stored strings for those
        // entries are fixed below (the default entry's is empty, the white one's is "#FFFFFF").
        int defaultColor = Color.DKGRAY,whiteColor=Color.LTGRAY;

        // Below Q, the dark and light gray swatches are always used.
        if(Utilities.ATLEAST_Q) {
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so other uiMode
            // flags cannot affect the comparison with UI_MODE_NIGHT_YES.
            if((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                defaultColor = Color.WHITE;
                whiteColor= Color.WHITE;
            }
        }

            // Each AppRecord takes a title, the swatch colour and the string to store; insertion
            // order here is the order onItemClick indexes into.
            ArrayList<AppRecord> colors = new ArrayList<>();

            colors.add(new AppRecord(getContext().getString(R.string.default_value), defaultColor,""));
            colors.add(new AppRecord(getContext().getString(R.string.white), whiteColor,"#FFFFFF"));
            colors.add(new AppRecord(getContext().getString(R.string.gray), 0xFFAAAAAA,"#FFAAAAAA"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_campfire), 0xFFD32F2F,"#D32F2F"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_sunset), 0xFFFF8B27,"#FF8B27"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_forest), 0xFF388E3C,"#388E3C"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_ocean), 0xFF03A9F4,"#03A9F4"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_twilight), 0xFF855CCC,"#855CCC"));
            colors.add(new AppRecord(getContext().getString(R.string.theme_blossom), 0xFFC51162,"#C51162"));

            ColorAdapter adapter = new ColorAdapter(dialog_layout.getContext(), colors);

            accentGrid.setAdapter(adapter);

        // Landscape uses four fewer columns than the computed count, and
        // portrait uses one fewer; a count of 4 or less in landscape gives zero or negative
        // columns.
        if(Configuration.ORIENTATION_LANDSCAPE==getContext().getResources().getConfiguration().orientation)
            accentGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 4);
        else
            accentGrid.setNumColumns(RuthlessUtilities.computeColumnCount(getActivity()) - 1);

        // One editor is created per dialog and reused by every tap.
        final SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();

        AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

        accentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap writes both keys, so the saved title and colour string always come from
                // the same entry.
                editor.putString("color_sum",
                        ((AppRecord) adapter.getItem(position)).title).apply();
                editor.putString("pref_custom_color_values_new",
                        ((AppRecord) adapter.getItem(position)).value).apply();

                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing DrawerPreference in
                // the task and brings it to the front.
                Intent intent = new Intent(getContext(), DrawerPreference.class);

                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),ActivityOptions.makeCustomAnimation(getContext(),R.anim.fade_in,R.anim.fade_out).toBundle());
            }

        });
        builder.setView(dialog_layout);

        TextView tv = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        tv.setText(R.string.custom_text_color);
        builder.setCustomTitle(tv);

        // A null listener means cancel only dismisses the dialog and writes nothing.
        builder.setNegativeButton(android.R.string.cancel,null);
        return builder.create();

    }
}

/*
 * Shows a dialog with five seek bars for the home grid rows and columns, the hotseat, and the
 * all-apps columns and rows, each loaded from shared preferences with a default of 5. Moving a bar
 * updates its label, and the grid bars also redraw a text dot preview of the home or all-apps
 * grid. Nothing is saved while the bars move. OK saves the five current bar positions, Reset saves
 * 5 for all five, and cancel saves nothing. After saving, OK and Reset both call
 * ChannelHelper.applyChanges, but only on Oreo and above.
 */
package ruthless.shubh.preference;

import solritec.shade.util.ChannelHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import shubh.ruthless.R;

public class CustomGridPreference extends DialogFragment {
    SeekBar rowSeekBar, columnSeekBar, allAppsColumnSeekBar, allAppsRowSeekBar;
    TextView rowsLabel, columnsLabel, allAppsColumnsLabel, allAppsRowsLabel;
    /**
     * Scratch values shared by the home and all-apps listeners; each listener overwrites both
     * before drawing, so they never carry state between the two previews.
     */
    int previewColumns, previewRows;
    TextView dotPreview;
    TextView allAppsDotPreview;
    private SeekBar hotseatSeekBar;
    TextView hotseatLabel;
    /**
     * Values loaded from preferences when the dialog is built; they are used only to set up the
     * initial labels, bars and previews.
     */
    private int savedRows;
    private int savedColumns;
    private int savedHotseat;
    private int savedAllAppsColumns;
    private int savedAllAppsRows;



    /**
     * Builds a header line followed by one line per row, each containing one dot per column; for
     * example, rows=2 and columns=3 gives the header, then "⬤⬤⬤" twice, each line ending in a
     * newline. Zero rows leaves only the header.
     */
    private void renderDots(int rows, int columns) {
        String dots = getContext().getString(R.string.homescreen_default) + "\n";


        for (int i = 0; i < rows; i++) {
            String row = "";
            for (int j = 0; j < columns; j++) {
                row += "⬤";
            }
            dots += row + "\n";
        }

        dotPreview.setText(dots);
    }

    /**
     * Same layout as renderDots, but with the all-apps header and drawn into the all-apps preview.
     */
    private void renderAllAppsDots(int rows, int columns) {

        String dots = getContext().getString(R.string.allapps_default) + "\n";

        for (int i = 0; i < rows; i++) {
            String row = "";
            for (int j = 0; j < columns; j++) {
                row += "⬤";
            }
            dots += row + "\n";
        }

        allAppsDotPreview.setText(dots);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialog_view = inflater.inflate(R.layout.grid_dialog_view, null);

        rowSeekBar = dialog_view.findViewById(R.id.seekbar_row);
        columnSeekBar = dialog_view.findViewById(R.id.seekbar_column);
        hotseatSeekBar = dialog_view.findViewById(R.id.seekbar_hotseat);
        allAppsColumnSeekBar = dialog_view.findViewById(R.id.seekbar_all_apps_column);
        allAppsRowSeekBar = dialog_view.findViewById(R.id.seekbar_all_apps_row);

        rowsLabel = dialog_view.findViewById(R.id.row);
        columnsLabel = dialog_view.findViewById(R.id.colunm);
        allAppsColumnsLabel = dialog_view.findViewById(R.id.all_apps_column);
        allAppsRowsLabel = dialog_view.findViewById(R.id.all_apps_row);
        hotseatLabel = dialog_view.findViewById(R.id.hotseat);
        dotPreview = dialog_view.findViewById(R.id.dot);
        allAppsDotPreview = dialog_view.findViewById(R.id.dot2);

        // Missing keys fall back to 5, which is also the value Reset writes.
        SharedPreferences prefs = Utilities.getPrefs(getActivity());

        savedRows = prefs.getInt("pref_row_seekbar", 5);
        savedColumns = prefs.getInt("pref_column_seekbar", 5);
        savedHotseat = prefs.getInt("pref_hotseat_seekbar", 5);
        savedAllAppsColumns = prefs.getInt("pref_allapps_column_seekbar", 5);
        savedAllAppsRows = prefs.getInt("pref_allapps_row_seekbar", 5);

        // Labels and previews are filled in directly here because the change listeners are only
        // attached afterwards, so the setProgress calls below do not update them.
        rowsLabel.setText(getContext().getString(R.string.rows_default) + getContext().getString(R.string.value_seprator) + savedRows);
        columnsLabel.setText(getContext().getString(R.string.columns_default) + getContext().getString(R.string.value_seprator) + savedColumns);
        hotseatLabel.setText(getContext().getString(R.string.hotseat_default) + getContext().getString(R.string.value_seprator) + savedHotseat);
        allAppsColumnsLabel.setText(getContext().getString(R.string.allapps_columns_default) + getContext().getString(R.string.value_seprator) + savedAllAppsColumns);
        allAppsRowsLabel.setText(getContext().getString(R.string.allapps_row_default) + getContext().getString(R.string.value_seprator) + savedAllAppsRows);

        // Placed before the listeners are registered; if it came after, each call would also run
        // that bar's listener and redraw the preview during setup.
        rowSeekBar.setProgress(savedRows);
        columnSeekBar.setProgress(savedColumns);
        hotseatSeekBar.setProgress(savedHotseat);
        allAppsColumnSeekBar.setProgress(savedAllAppsColumns);
        allAppsRowSeekBar.setProgress(savedAllAppsRows);

        renderDots(savedRows, savedColumns);
        renderAllAppsDots(savedAllAppsRows, savedAllAppsColumns);

        builder.setView(dialog_view);

        TextView tv = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        tv.setText(R.string.grid_menu);
        builder.setCustomTitle(tv);

        rowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rowsLabel.setText(getContext().getString(R.string.rows_default) + getContext().getString(R.string.value_seprator) + i);
                previewRows = i;
                // The column count comes from the other bar's current position, so the preview
                // always shows both home dimensions together.
                previewColumns = columnSeekBar.getProgress();
                renderDots(previewRows, previewColumns);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        columnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                columnsLabel.setText(getContext().getString(R.string.columns_default) + getContext().getString(R.string.value_seprator) + i);
                previewColumns = i;
                // Reads the row bar for the same reason, so dragging either home bar redraws the
                // full grid.
                previewRows = rowSeekBar.getProgress();
                renderDots(previewRows, previewColumns);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        hotseatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The hotseat has no preview; only its label follows the bar.
                hotseatLabel.setText(getContext().getString(R.string.hotseat_default) + getContext().getString(R.string.value_seprator) + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        allAppsColumnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                allAppsColumnsLabel.setText(getContext().getString(R.string.allapps_columns_default) + getContext().getString(R.string.value_seprator) + i);
                previewColumns = i;
                // Reads the all-apps row bar, so this preview never mixes in the home grid's
                // values.
                previewRows = allAppsRowSeekBar.getProgress();
                renderAllAppsDots(previewRows, previewColumns);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        allAppsRowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                allAppsRowsLabel.setText(getContext().getString(R.string.allapps_row_default) + getContext().getString(R.string.value_seprator) + i);
                previewRows = i;
                previewColumns = allAppsColumnSeekBar.getProgress();
                renderAllAppsDots(previewRows, previewColumns);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Values are read from the bars at click time, not from the preview fields, so the saved
        // numbers are whatever the bars show when OK is pressed.
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            // get values and save'em as default values
            Toast.makeText(getActivity(), getContext().getString(R.string.state_applying), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = Utilities.getPrefs(getActivity()).edit();
            editor.putInt("pref_row_seekbar", rowSeekBar.getProgress());
            editor.putInt("pref_column_seekbar", columnSeekBar.getProgress());
            editor.putInt("pref_hotseat_seekbar", hotseatSeekBar.getProgress());
            editor.putInt("pref_allapps_column_seekbar", allAppsColumnSeekBar.getProgress());
            editor.putInt("pref_allapps_row_seekbar", allAppsRowSeekBar.getProgress());
            // apply() writes the edits in the background; the ChannelHelper call that follows is
            // made right after queuing the write.
            editor.apply();
            if (Utilities.ATLEAST_OREO) {
                ChannelHelper.applyChanges(getContext());
            }

        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // Reset writes 5 to all five keys without moving the bars, and the dialog closes after the
        // button is pressed.
        builder.setNeutralButton(R.string.reset, (dialog, id) -> {
            Toast.makeText(getActivity(), getContext().getString(R.string.state_applying), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = Utilities.getPrefs(getActivity()).edit();
            editor.putInt("pref_row_seekbar", 5);
            editor.putInt("pref_column_seekbar", 5);
            editor.putInt("pref_hotseat_seekbar", 5);
            editor.putInt("pref_allapps_column_seekbar", 5);
            editor.putInt("pref_allapps_row_seekbar", 5);
            editor.apply();
            if (Utilities.ATLEAST_OREO) {
                ChannelHelper.applyChanges(getContext());
            }
        });

        return builder.create();
    }
}

/*
 * Lets the user set four size percentages (home icons, all-apps icons, hotseat icons and label
 * text) and previews each one live by scaling a sample view. onCreateDialog reads the four stored
 * values, with 100 when a key is absent, and shows them in the labels and seek bars. It scales
 * each preview by value × 0.01 and gives every seek bar a listener that updates only its own label
 * and preview. OK stores the current seek-bar positions through applySizes, Reset stores 100 for
 * all four through reset, and Cancel stores nothing. Both storing paths show a toast and then call
 * ChannelHelper.applyChanges when Utilities.ATLEAST_OREO is true.
 */
package ruthless.shubh.preference;

import solritec.shade.util.ChannelHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import shubh.ruthless.R;

public class CustomIconPreference extends DialogFragment {
    /**
     * Views the seek-bar listeners write into; they are assigned in onCreateDialog before any
     * listener is attached.
     */
    TextView homeValue, allAppsValue, hotseatValue, labelValue, labelPreview;
    private SeekBar
            homeSeekBar,
            labelSeekBar,
            hotseatSeekBar,
            allAppsSeekBar;
    /**
     * Values read from preferences when the dialog opens; they seed the seek bars and previews,
     * and applySizes reads the seek bars instead of these fields.
     */
    private int
            homeSize,
            allAppsSize,
            hotseatSize,
            labelSize;

    ImageView homeIconView, dockIconView, drawerIconView;
    /**
     * Turns a percentage into a view scale factor, for example 100 gives 1.0 and 150 gives 1.5.
     */
    final double scale = 0.01;

    /**
     * Stores the current progress of each seek bar, so what gets saved is where the user left the
     * bars, not the values the dialog opened with.
     */
    private void applySizes(DialogInterface dialog, int id) {
        Toast.makeText(getActivity(), getContext().getString(R.string.state_applying), Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = Utilities.getPrefs(getContext()).edit();
        // The same four keys are written in reset and read in onCreateDialog, so a rename must be
        // made in all three places or the values stop round-tripping.
        editor.putInt("pref_icon_size_modifier_new", homeSeekBar.getProgress());
        editor.putInt("pref_drawer_icon_size_modifier_new", allAppsSeekBar.getProgress());
        editor.putInt("pref_hotseat_icon_size_modifier_new", hotseatSeekBar.getProgress());
        editor.putInt("pref_icon_text_size_modifier_new", labelSeekBar.getProgress());
        // apply() writes asynchronously, so the new values are in the in-memory preferences at
        // once while the disk write finishes later.
        editor.apply();
        // Runs only when Utilities.ATLEAST_OREO is true, after the new values have been put into
        // the preferences.
        if (Utilities.ATLEAST_OREO)
            ChannelHelper.applyChanges(getContext());
    }

    /**
     * Writes 100, the same default onCreateDialog reads with, so the next opening shows 100
     * everywhere; the seek bars are left alone because the dialog closes on the button press.
     */
    private void reset(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = Utilities.getPrefs(getActivity()).edit();
        editor.putInt("pref_icon_size_modifier_new", 100);
        editor.putInt("pref_drawer_icon_size_modifier_new", 100);
        editor.putInt("pref_hotseat_icon_size_modifier_new", 100);
        editor.putInt("pref_icon_text_size_modifier_new", 100);
        editor.apply();
        Toast.makeText(getActivity(), getContext().getString(R.string.state_applying), Toast.LENGTH_SHORT).show();
        if (Utilities.ATLEAST_OREO)
            ChannelHelper.applyChanges(getContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView below.
        View layout = inflater.inflate(R.layout.icon_size_dialog_view, null);

        homeSeekBar = layout.findViewById(R.id.seekbar_home);
        allAppsSeekBar = layout.findViewById(R.id.seekbar_all_apps);
        hotseatSeekBar = layout.findViewById(R.id.seekbar_hotseat);
        labelSeekBar = layout.findViewById(R.id.seekbar_icon_label);

        homeValue = layout.findViewById(R.id.homenew);
        allAppsValue = layout.findViewById(R.id.all_apps);
        hotseatValue = layout.findViewById(R.id.hotseat);
        labelValue = layout.findViewById(R.id.icon_label);
        homeIconView = layout.findViewById(R.id.homeIcon);
        dockIconView = layout.findViewById(R.id.dockIcon);
        drawerIconView = layout.findViewById(R.id.drawerIcon);
        labelPreview = layout.findViewById(R.id.a);

        // A missing key yields 100, so a first opening shows every size at 100 and every preview
        // at scale 1.0.
        SharedPreferences prefs = Utilities.getPrefs(getContext());
        homeSize = prefs.getInt("pref_icon_size_modifier_new", 100);
        allAppsSize = prefs.getInt("pref_drawer_icon_size_modifier_new", 100);
        hotseatSize = prefs.getInt("pref_hotseat_icon_size_modifier_new", 100);
        labelSize = prefs.getInt("pref_icon_text_size_modifier_new", 100);


        // Builds text such as the home label, then the separator, then 120, then the percentage
        // suffix; the same concatenation is repeated in each listener.
        homeValue.setText(getContext().getString(R.string.homescreen_default) + getContext().getString(R.string.value_seprator) + homeSize+ getContext().getString(R.string.percentage_helper));
        allAppsValue.setText(getContext().getString(R.string.allapps_default) + getContext().getString(R.string.value_seprator) + allAppsSize + getContext().getString(R.string.percentage_helper));
        hotseatValue.setText(getContext().getString(R.string.hotseat_default) + getContext().getString(R.string.value_seprator) + hotseatSize + getContext().getString(R.string.percentage_helper));
        labelValue.setText(getContext().getString(R.string.icon_label_default) + getContext().getString(R.string.value_seprator) + labelSize + getContext().getString(R.string.percentage_helper));

        // These calls run before any listener is attached (that happens further down), so they do
        // not fire onProgressChanged; that is why the previews are scaled by hand below.
        homeSeekBar.setProgress(homeSize);
        allAppsSeekBar.setProgress(allAppsSize);
        hotseatSeekBar.setProgress(hotseatSize);
        labelSeekBar.setProgress(labelSize);

        //scale the previews to the stored sizes
        float homeIconPreviewSize = (float) (homeSize * scale);
        homeIconView.setScaleX(homeIconPreviewSize);
        homeIconView.setScaleY(homeIconPreviewSize);

        // For example, a stored 80 gives a 0.8 scale on the drawer preview.
        float allAppsPreviewSize = (float) (allAppsSize * scale);
        drawerIconView.setScaleX(allAppsPreviewSize);
        drawerIconView.setScaleY(allAppsPreviewSize);

        float hotseatPreviewSize = (float) (hotseatSize * scale);
        dockIconView.setScaleX(hotseatPreviewSize);
        dockIconView.setScaleY(hotseatPreviewSize);

        float labelPreviewSize = (float) (labelSize * scale);
        labelPreview.setScaleX(labelPreviewSize);
        labelPreview.setScaleY(labelPreviewSize);

        builder.setView(layout);

        // The title comes from its own layout and replaces the default AlertDialog title.
        final TextView customTitle = (TextView) inflater.inflate(R.layout.dialog_center_title, null);
        customTitle.setText(R.string.icon_size_menu);
        builder.setCustomTitle(customTitle);

        // Each listener only changes the on-screen text and preview scale; nothing is persisted
        // until OK or Reset is pressed.
        homeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                homeValue.setText(getContext().getString(R.string.homescreen_default) + getContext().getString(R.string.value_seprator) + progress + getContext().getString(R.string.percentage_helper));
                // Progress 130 gives a scale of 1.3 on both axes, so the preview grows evenly.
                float val = (float) (progress * scale);
                homeIconView.setScaleX(val);
                homeIconView.setScaleY(val);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        allAppsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Mirrors the home listener, but for the all-apps label and the drawer preview.
                allAppsValue.setText(getContext().getString(R.string.allapps_default) + getContext().getString(R.string.value_seprator) + progress + getContext().getString(R.string.percentage_helper));
                float val = (float) (progress * scale);
                drawerIconView.setScaleX(val);
                drawerIconView.setScaleY(val);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hotseatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Mirrors the home listener, but for the hotseat label and the dock preview.
                hotseatValue.setText(getContext().getString(R.string.hotseat_default) + getContext().getString(R.string.value_seprator) + progress + getContext().getString(R.string.percentage_helper));
                float val = (float) (progress * scale);
                dockIconView.setScaleX(val);
                dockIconView.setScaleY(val);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        labelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Scales the sample label text view rather than an icon, using the same
                // percentage-to-scale rule.
                labelValue.setText(getContext().getString(R.string.icon_label_default) + getContext().getString(R.string.value_seprator) + progress + getContext().getString(R.string.percentage_helper));
                float val = (float) (progress * scale);
                labelPreview.setScaleX(val);
                labelPreview.setScaleY(val);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // OK saves what the seek bars show now.
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> applySizes(dialog, id));
        // A null listener just dismisses the dialog, so any dragged values are dropped.
        builder.setNegativeButton(android.R.string.cancel, null);
        // Reset ignores the seek-bar positions and stores 100 for all four sizes.
        builder.setNeutralButton(R.string.reset, (dialog, id) -> reset(dialog, id));
        return builder.create();
    }
}

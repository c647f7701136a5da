/*
 * A preference row with a seek bar that maps its progress, treated as 0 to 100 steps, onto a float
 * range read from XML attributes, and persists that float. The constructor reads the min, max,
 * default, text multiplier and format. onBindViewHolder turns the persisted float back into a
 * progress position. onProgressChanged turns progress into a float, persists it and refreshes the
 * text. The text shows value × multiplier through the format string, and the multiplier is never
 * stored.
 */
package ruthless.shubh.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import shubh.ruthless.R;

public class SeekbarPreference extends Preference implements
        SeekBar.OnSeekBarChangeListener {

    /**
     * Current float in the range from minValue to maxValue, kept in step with the seek bar.
     */
    private float value;

    private float defaultValue;

    /**
     * A String.format pattern applied to value × multiplier.
     */
    private String format;

    private float minValue;
    private float maxValue;
    /**
     * Scales only the displayed number, for example 0.5 with a multiplier of 100 shows as 50.
     */
    private int multiplier;

    private TextView valueText;
    private SeekBar seekBar;

    public SeekbarPreference(Context context) {
        this(context, null);
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarPreference(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutResource(R.layout.seek_bar_preference);

        final TypedArray a
                = context.obtainStyledAttributes(attrs, com.android.launcher3.R.styleable.SeekbarPreference);
        minValue = a.getFloat(com.android.launcher3.R.styleable.SeekbarPreference_seekMin, 0);
        maxValue = a.getFloat(com.android.launcher3.R.styleable.SeekbarPreference_seekMax, 100);
        multiplier = a.getInt(com.android.launcher3.R.styleable.SeekbarPreference_seekTextMultiplier, 1);
        format = a.getString(com.android.launcher3.R.styleable.SeekbarPreference_seekTextFormat);
        // When no default is given, the low end of the range is used.
        defaultValue = a.getFloat(com.android.launcher3.R.styleable.SeekbarPreference_seekDefault, minValue);

        // With no format attribute, 0.5 is shown as "0.50".
        if(format == null)
            format = "%.2f";

        a.recycle();
    }

    private void updateValueText() {
        valueText.setText(String.format(format, value * multiplier));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        valueText = (TextView) view.findViewById(R.id.txtValue);
        // The listener is set before setProgress below, so that call can fire onProgressChanged,
        // which recomputes value from the rounded progress and persists it.
        seekBar.setOnSeekBarChangeListener(this);

        value = getPersistedFloat(defaultValue);
        // This is the inverse of onProgressChanged. For example, min 0, max 2 and value 1.0 give
        // (1.0 - 0) / (2 / 100) = progress 50. Rounding keeps a value that divides to just below
        // a whole step on that step.
        int progress = Math.round((value - minValue) / ((maxValue - minValue) / 100));
        seekBar.setProgress(progress);

        view.setDividerAllowedAbove(false);
        view.setDividerAllowedBelow(false);

        updateValueText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // For example, min 0, max 2 and progress 50 give 0 + (2 / 100) × 50 = 1.0.
        value = minValue + ((maxValue - minValue) / 100) * progress;
        updateValueText();

        // Persists on every change, including each step while the user drags.
        persistFloat(value);
        seekBar.setProgress(progress);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // Passes the formatted current value up to the superclass in place of the given default.
        super.onSetInitialValue(String.format(format, value * multiplier));
    }
}

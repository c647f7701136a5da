/*
 * ListPreference subclass that adds no behaviour of its own. Its four constructors pass their
 * arguments straight to the matching superclass constructors, so it can be declared in preference
 * XML under its own class name.
 */
package ruthless.shubh.category;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class CategoryPreference extends ListPreference {

    public CategoryPreference(Context context) {
        super(context);
    }

    public CategoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

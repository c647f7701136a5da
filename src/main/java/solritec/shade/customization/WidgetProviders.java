/*
 * Collects installed widget providers that resize only horizontally and whose smallest height fits
 * within the search-bar wrapper height.
 */
package solritec.shade.customization;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.android.launcher3.compat.AppWidgetManagerCompat;

import java.util.ArrayList;
import java.util.List;

import shubh.ruthless.R;

public final class WidgetProviders {
    public static List<AppWidgetProviderInfo> getSmallWidgetProviders(Context context) {
        int qsbHeight = context.getResources().getDimensionPixelSize(R.dimen.qsb_wrapper_height);

        List<AppWidgetProviderInfo> widgets = new ArrayList<>();
        for (AppWidgetProviderInfo widget : AppWidgetManagerCompat.getInstance(context).getAllProviders(null)) {
            // Uses the smaller of the two heights. With minHeight 120, minResizeHeight 40 and a
            // wrapper 48 high, 40 ≤ 48 and the widget qualifies.
            int minHeight = Math.min(widget.minHeight, widget.minResizeHeight);
            // resizeMode must equal RESIZE_HORIZONTAL exactly, so widgets that resize in both
            // directions are excluded.
            if (widget.resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL && minHeight <= qsbHeight) {
                widgets.add(widget);
            }
        }

        return widgets;
    }
}

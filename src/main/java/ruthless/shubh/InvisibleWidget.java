/*
 * App widget provider whose views show either the text "widget" or an empty string, chosen by
 * RuthlessPrefs.isWidgetTextEnabled. onUpdate redraws every id the system passes in.
 * onAppWidgetOptionsChanged redraws the one changed widget and, when the text setting is on,
 * broadcasts an update for all of this provider's widgets, which comes back through onUpdate.
 */
package ruthless.shubh;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import shubh.ruthless.R;

/**
 * Implementation of App Widget functionality.
 */
public class InvisibleWidget extends AppWidgetProvider {

    /**
     * An explicit intent to this provider with ACTION_APPWIDGET_UPDATE and the current id list, so
     * the system delivers it to onUpdate with those ids.
     */
    private static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, InvisibleWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
        context.sendBroadcast(intent);
    }

    /**
     * Builds fresh RemoteViews on each call and replaces the widget's whole view, so the text set
     * here is the only change applied.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.invisible_widget);
        views.setTextViewText(R.id.appwidget_text, RuthlessPrefs.isWidgetTextEnabled(context) ? "widget" : "");
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Asks AppWidgetManager for every placed instance of this provider; the array is empty when
     * none are placed.
     */
    private static int[] getWidgetIds(Context context) {
        ComponentName me = new ComponentName(context, InvisibleWidget.class);
        return AppWidgetManager.getInstance(context).getAppWidgetIds(me);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Updating individual widget
        updateWidget(context, appWidgetManager, appWidgetId);
        if (RuthlessPrefs.isWidgetTextEnabled(context)) {
            sendUpdateBroadcast(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}

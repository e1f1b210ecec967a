package com.raltanor.clock.analog.clock.widget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.raltanor.clock.analog.clock.widget.R;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock3;

import java.util.Timer;

public class MyAnalogClockWidget extends AppWidgetProvider {
    public static boolean sendPending = true;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.analog_clock_widget);
            View analogClock = new AnalogClock3(context);
            analogClock.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The clock draws its face in the upper half of its height, so a 500x1000 layout
            // centres the face in the 500x500 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The clock is measured with UNSPECIFIED specs, so this explicit layout is what sets
            // the size the clock draws at.
            analogClock.layout(0, 0, 500, 1000);
            analogClock.draw(canvas);
            remoteViews.setImageViewBitmap(R.id.img_clock, bitmap);
            final Intent intent = new Intent(context, MyAnalogClockWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // The Handler is bound to the looper of the thread running onUpdate, so the repeating
            // task runs there too.
            final Handler handler = new Handler();
            new Timer().cancel();
            // The flag is cleared inside the task, not here. Every loop pass before the first run
            // still sees true and posts its own repeating task.
            if (sendPending) {
                // Re-sends the update broadcast every minute.
                Runnable updateTask = new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder sb = new StringBuilder("Timer Task");
                        sb.append(sendPending);
                        Log.d("updating_updating", sb.toString());
                        // The flag is static, so once cleared, later onUpdate calls in this process
                        // (each on a new instance) do not start another chain.
                        sendPending = false;
                        context.sendBroadcast(intent);
                        // Reposts itself, so the broadcast repeats every 60000 ms until the
                        // handler's thread stops.
                        handler.postDelayed(this, 60000L);
                    }
                };
                handler.post(updateTask);
            }
            // The returned PendingIntent is not attached to the views here.
            PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}

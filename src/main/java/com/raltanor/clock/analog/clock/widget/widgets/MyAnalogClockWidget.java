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
            analogClock.measure(0, 0);
            // The clock draws its face in the upper half of its height, so a 500x1000 layout
            // centres the face in the 500x500 bitmap.
            Bitmap createBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            // measure(0, 0) passes UNSPECIFIED specs, so this explicit layout is what sets the
            // size the clock draws at.
            analogClock.layout(0, 0, 500, 1000);
            analogClock.draw(canvas);
            remoteViews.setImageViewBitmap(R.id.img_clock, createBitmap);
            final Intent intent = new Intent(context, MyAnalogClockWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", appWidgetIds);
            // The Handler is bound to the looper of the thread running onUpdate, so the repeating
            // task runs there too.
            final Handler handler = new Handler();
            new Timer().cancel();
            // The flag is cleared inside the task, not here. Every loop pass before the first run
            // still sees true and posts its own repeating task.
            if (this.sendPending) {
                // Re-sends the update broadcast every minute.
                Runnable updateTask = new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder sb = new StringBuilder("Timer Task");
                        sb.append(MyAnalogClockWidget.this.sendPending);
                        Log.d("updating_updating", sb.toString());
                        // The flag is static, so once cleared, later onUpdate calls in this process
                        // (each on a new instance) do not start another chain.
                        MyAnalogClockWidget.this.sendPending = false;
                        context.sendBroadcast(intent);
                        // Reposts itself, so the broadcast repeats every 60000 ms until the
                        // handler's thread stops.
                        handler.postDelayed(this, 60000L);
                    }
                };
                handler.post(updateTask);
            }
            // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT. The returned PendingIntent is not
            // attached to the views here.
            PendingIntent.getBroadcast(context, 0, intent, 134217728);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}

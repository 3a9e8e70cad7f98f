/*
 * Schedules a daily wake-up broadcast to AlarmReciver at the next 8:00 when the service starts,
 * and cancels it when the service is destroyed; start and cancel use equal PendingIntents, so
 * cancel finds the alarm that start set.
 */
package com.brimetro.rashi.urdu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

/**
 * Keeps the daily horoscope alarm: while it runs, AlarmReciver fires once a day at 8:00. Stopping
 * the service cancels the alarm.
 */
public class ShowNotification extends Service {

    /**
     * Request code 0 and an intent naming only AlarmReciver make each call return a matching
     * PendingIntent.
     */
    private PendingIntent alarmIntent() {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReciver.class), 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        // Started at 7:30, the alarm is set for 8:00 today; started at exactly 8:00 or at 9:00, it
        // moves to 8:00 tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent());
        Log.d("ShowNotification", "Alarm set for " + next.getTime());
        // Sticky, so a restarted service runs this again and re-arms the alarm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

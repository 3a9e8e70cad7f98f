/*
 * On each broadcast, reads the "RashiApp" preferences and, only when "notification_enable" is
 * true, posts a notification about today's horoscope. The title uses the rashi name that DBHelper
 * looks up from the stored "getNotificationRashi" number. Tapping the notification opens
 * InternetErrorActivity with that name and number as extras. A DBHelper is opened on each call and
 * closed at the end, whether or not anything was posted.
 */
package com.brimetro.rashi.urdu;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmReciver extends WakefulBroadcastReceiver {

    /**
     * These fields are reassigned on every onReceive call, so nothing is carried between
     * broadcasts.
     */
    DBHelper db;
    SharedPreferences sp;
    NotificationCompat.Builder mBuilder;
    @Override
    public void onReceive(Context context, Intent intent) {
        sp = context.getSharedPreferences("RashiApp",Context.MODE_PRIVATE);
       db = new DBHelper(context);
       if(sp.getBoolean("notification_enable",false)){
           // A stored rashi of 0 gives a generic title. Otherwise the stored value is the rashi's
           // row, so a stored 3 reads the name of row 3.
           if(sp.getInt("getNotificationRashi",0) != 0) {
                mBuilder =
                       new NotificationCompat.Builder(context.getApplicationContext())
                               .setSmallIcon(R.mipmap.ic_launcher)
                               .setContentTitle(db.getRashiname(sp.getInt("getNotificationRashi", 0)) + context.getString(R.string.horoscope))
                               .setContentText(context.getString(R.string.today_Horosope_waiting_for_you));

           }else {
                mBuilder =
                       new NotificationCompat.Builder(context.getApplicationContext())
                               .setSmallIcon(R.mipmap.ic_launcher)
                               .setContentTitle(context.getString(R.string.today_horoscope))
                               .setContentText(context.getString(R.string.today_Horosope_waiting_for_you));

           }
           Intent resultIntent = new Intent(context.getApplicationContext(), InternetErrorActivity.class);
           // Unlike the check above, an absent key defaults to 1 here, so with no saved rashi the
           // intent still carries the name of row 1.
           if(sp.getInt("getNotificationRashi",1) != 0) {
               resultIntent.putExtra("rashiname",db.getRashiname(sp.getInt("getNotificationRashi",1)));
           }
           // This extra is sent even when the stored value is 0, and in that case no rashiname
           // extra is added.
           resultIntent.putExtra("rashinumber",sp.getInt("getNotificationRashi",1));

           PendingIntent pendingIntent =
                   PendingIntent.getActivity(context, 0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
           mBuilder.setContentIntent(pendingIntent);
           mBuilder.setAutoCancel(true);

           NotificationManager mNotificationManager =
                   (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           // The fixed id 0 makes each new notification replace the one already shown.
           mNotificationManager.notify(0, mBuilder.build());
       }
       // This runs even when notifications are disabled, releasing the helper opened above.
       db.close();
    }

}

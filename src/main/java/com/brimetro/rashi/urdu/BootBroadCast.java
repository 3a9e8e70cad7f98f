/*
 * Starts the ShowNotification service with an explicit intent each time any broadcast reaches this
 * receiver.
 */
package com.brimetro.rashi.urdu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context,ShowNotification.class);
        context.startService(i);
    }
}

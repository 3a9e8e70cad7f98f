/*
 * Holds one looping background-music MediaPlayer for the whole process and exposes it through a
 * static instance that onCreate sets. Other code controls playback by calling playmusic, onPause
 * and onStop on getInstance(). onCreate also registers a phone-state receiver. That receiver
 * pauses the music while a call rings or is off-hook, and resumes it when the line goes idle if
 * SoundHandler.soundoff is false and the "back_sound" preference (default true) allows it.
 */
package com.brimetro.rashi.urdu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

public class ApplicationHandler extends Application {
    /**
     * Null until onCreate has run, so getInstance returns null before then.
     */
    public static ApplicationHandler minst;

    // Returns the ApplicationHandler singleton instance
    public static ApplicationHandler getInstance(){
        return minst;
    }
   public MediaPlayer player;
   boolean ringing = false;
    /**
     * Once the application starts, initialize singleton object
     */

    public void onCreate() {
        super.onCreate();
        // MediaPlayer.create returns a prepared player, so playmusic can call start without a
        // separate prepare step.
        player = MediaPlayer.create(this, R.raw.rashi_bg_music);
        player.setLooping(true);
        player.setVolume(100,100);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addCategory("android.intent.category.DEFAULT");

        registerReceiver(br, filter);
        minst = this;

    }

    /**
     * Utility method to start playback
     */
    public void playmusic() {
        // Calls made while music is already playing are ignored.
        if(!player.isPlaying()){
            player.start();
        }

    }
    public boolean isplaying() {
        return player.isPlaying();
    }

    /**
     * This function stops the music completely
     */
    public void onStop() {
        // Stops rather than pauses; onPause keeps the position so that a later playmusic resumes
        // from it.
        player.stop();
    }

    public void onDestroy() {
        unregisterReceiver(br);
    }

    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(br);
    }
    public void onPause(){
        player.pause();
    }

    /**
     * Preferences are re-read on every call, so a change to "back_sound" takes effect at the next
     * call-state change.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        boolean backgournd_sound_enable;
        SharedPreferences sp;
        Context context;
        TelephonyManager telManager;
        @Override
        public void onReceive(Context context, Intent intent) {
            this.context = context;
            sp = context.getSharedPreferences("RashiApp",Context.MODE_PRIVATE);
            backgournd_sound_enable = sp.getBoolean("back_sound",true);
            String callstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // IDLE resumes the music unless SoundHandler.soundoff is set or the music is turned
            // off. OFFHOOK and RINGING both pause it.
            if (callstate.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if(!SoundHandler.soundoff && backgournd_sound_enable){
                    ApplicationHandler.getInstance().playmusic();

                }
            }
            if (callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                ApplicationHandler.getInstance().onPause();
            }
            if (callstate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                ApplicationHandler.getInstance().onPause();
            }

        }
    };
}

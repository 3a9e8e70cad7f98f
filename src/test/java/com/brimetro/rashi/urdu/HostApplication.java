package com.brimetro.rashi.urdu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * ApplicationHandler as the host runs it, with what a device would find before the app starts:
 * how long rashi_bg_music plays (Robolectric decodes no audio) and Wi-Fi and mobile networks that
 * carry their type names (Robolectric's own have none), Wi-Fi connected.
 */
public class HostApplication extends ApplicationHandler {
    @Override
    public void onCreate() {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + getPackageName() + "/" + R.raw.rashi_bg_music),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        setOnline(this, true);
        // Frames wait for the clock, so the screens' endless animations don't move it on their own.
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }

    /** Connects or disconnects Wi-Fi; mobile data stays off. */
    public static void setOnline(Context context, boolean online) {
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", online);
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        networks.setActiveNetworkInfo(online ? wifi : null);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}

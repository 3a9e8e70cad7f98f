package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener. No ad loads, so nothing calls it.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}

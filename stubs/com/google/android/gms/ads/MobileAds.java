package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK, which is an ad service and is not rebuilt here. Initialising
 * does nothing, and no ad ever loads.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

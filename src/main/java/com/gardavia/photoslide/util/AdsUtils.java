/*
 * Keeps a context and asks a given banner view to load with it.
 */
package com.gardavia.photoslide.util;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdsUtils {
    private final Context context;

    public AdsUtils(Context context) {
        this.context = context;
    }

    public void loadBanner(AdView adView) {
        adView.loadAd(context);
    }
}

package com.appnext.ads.interstitial;

import android.content.Context;
import android.widget.Toast;

import com.appnext.core.callbacks.OnAdClosed;

/**
 * Stand-in for the appnext interstitial ad, which no registry serves. loadAd makes an ad ready;
 * showAd shows it as a short toast, and it closes at once through the callback.
 */
public class Interstitial {

    private Context context;
    private boolean loaded;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void showAd() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
        if (onAdClosed != null) onAdClosed.onAdClosed();
    }
}

package com.appnext.core.callbacks;

/**
 * Stand-in for the appnext ad SDK, which no registry serves: called when an ad is closed.
 */
public interface OnAdClosed {
    void onAdClosed();
}

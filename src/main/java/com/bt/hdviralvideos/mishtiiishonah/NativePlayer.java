/*
 * Shows a single WebView that loads the YouTube embed page for the id in the "url" extra, with
 * autoplay=1 in the query.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the YouTube video whose id comes in the "url" extra, through YouTube's embed page.
 */
public class NativePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the embed page start playback without a tap, so autoplay=1 can take effect.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // The id is joined into the path as is, so a missing extra yields the path segment "null".
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("url") + "?autoplay=1");
    }
}

/*
 * Wraps the Universal Image Loader singleton. getConfig builds a configuration for the global
 * ImageLoader. setImage shows a URI in an ImageView and toggles an optional progress bar, and
 * downloadImage saves a loaded bitmap to the device's media store. Both static methods call
 * ImageLoader.getInstance(), so the instance has to be initialised first, for example with
 * getConfig's configuration.
 */
package com.bt.hdviralvideos.mishtiiishonah.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Configures the global ImageLoader and loads, shows and saves images with it.
 */
public class UniversalImageLoader {

    private Context mContext;

    public UniversalImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Memory and disk caching are on, so a shared image is found in the disk cache.
     */
    public ImageLoaderConfiguration getConfig() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(100 * 1024 * 1024)
                .build();
    }

    /**
     * Loads append + imgURL into image. A given progress bar shows while the image loads.
     */
    public static void setImage(String imgURL, ImageView image, final ProgressBar mProgressBar, String append) {
        // The URI is the two strings joined with nothing between them, so append has to carry any
        // scheme or base path.
        ImageLoader.getInstance().displayImage(append + imgURL, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The bar is optional; a null bar skips every visibility change.
                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure, completion and cancellation all hide the bar, so it does not stay
                // visible after a load ends.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saves the image at url into the device's pictures.
     */
    public static void downloadImage(String url, final View view) {
        // loadImage fetches without a target view. The save happens only in onLoadingComplete, so
        // a failed load saves nothing.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                // The title is the part of the URI after its last slash; for example,
                // ".../img_love_1.png" gives "img_love_1.png".
                MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(),
                        loadedImage, imageUri.substring(imageUri.lastIndexOf('/') + 1), null);
            }
        });
    }
}

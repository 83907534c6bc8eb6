/*
 * Wires the bottom bar. Shifting mode is turned off, and each item selection starts
 * CategoriesActivity with a "callfrom" extra that names the mode for that item.
 */
package com.bt.hdviralvideos.mishtiiishonah.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.bt.hdviralvideos.mishtiiishonah.CategoriesActivity;
import com.bt.hdviralvideos.mishtiiishonah.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

/**
 * Sets up the bottom bar, whose items open CategoriesActivity in its three modes.
 */
public class BottomNavigationHelper {

    public static void setupBottomNavigationView(BottomNavigationViewEx bottomNavigationViewEx) {
        bottomNavigationViewEx.enableShiftingMode(false);
    }

    public static void enableNavigation(final Context context, final Activity callingActivity, BottomNavigationViewEx view) {
        view.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = new Intent(context, CategoriesActivity.class);
                // Trending maps to "trending" and favourites to "liked". Every other item, home
                // included, falls through to "home".
                if (item.getItemId() == R.id.ic_trending) intent.putExtra("callfrom", "trending");
                else if (item.getItemId() == R.id.ic_favourites) intent.putExtra("callfrom", "liked");
                else intent.putExtra("callfrom", "home");
                // The calling activity is not finished here, so it stays on the back stack under
                // the new one.
                callingActivity.startActivity(intent);
                // Returning true shows the tapped item as selected.
                return true;
            }
        });
    }
}

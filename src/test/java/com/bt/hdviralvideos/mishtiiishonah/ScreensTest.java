/*
 * Checks the screens around the lists: the splash creating the database and opening home, the
 * bottom bar items and the mode each opens, the options menu intents, the rating prompt on Back,
 * and the video player's URL. Most tests go through TestSupport.open; the first drives
 * LandingActivity directly to see what it does before and after its delay. State that has to
 * outlive one activity, likes in SQLite and the rating flag in shared preferences, is checked
 * again after a second start.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.open;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, the bottom bar, the options menu, Back and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashCreatesTheDatabaseOpensHomeAndASecondStartKeepsLikes() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The database is readable right after setup, so the splash copies it before its delay.
        assertEquals(6, new DatabaseHandler(landing).returnQuotes().size());
        // Advancing the main looper one second lets the splash's delayed start run.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), home.getComponent().getClassName());
        // The splash opens home with no extras, so no callfrom is given.
        assertNull(home.getExtras());
        assertTrue(landing.isFinishing());

        // A like written before a second splash survives it, because createDataBase keeps an
        // existing file.
        new DatabaseHandler(landing).updateQuoteLike("2");
        splash();
        assertEquals(1, new DatabaseHandler(landing).returnLikedQuotes().size());
    }

    @Test
    public void bottomBarItemsOpenTheirModes() {
        // Each pair is the extra a bar item sends and the title the opened screen shows. Two of
        // the titles begin with a space.
        String[][] items = {{"trending", "Trending"}, {"home", " Home"}, {"liked", " Favourites"}};
        int[] ids = {R.id.ic_trending, R.id.ic_home, R.id.ic_favourites};
        int[] logos = {R.drawable.ic_categories, R.drawable.ic_action_name, R.drawable.ic_heart_border};
        for (int i = 0; i < ids.length; i++) {
            CategoriesActivity activity = open("home");
            BottomNavigationViewEx bar = activity.findViewById(R.id.bottom_navigation);
            // Item index 1 is checked whenever a screen opens in home mode.
            assertTrue(bar.getMenu().getItem(1).isChecked());
            bar.setSelectedItemId(ids[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(items[i][0], next.getStringExtra("callfrom"));
            // The started intent is opened for real so its title and logo can be checked.
            CategoriesActivity opened = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
            assertEquals(items[i][1], opened.getSupportActionBar().getTitle());
            Toolbar toolbar = opened.findViewById(android.support.v7.appcompat.R.id.action_bar);
            // getCreatedFromResId gives the drawable resource the toolbar logo was loaded from.
            assertEquals(logos[i], shadowOf(toolbar.getLogo()).getCreatedFromResId());
        }
    }

    @Test
    public void optionsMenuSendsRateShareAndMoreIntents() {
        CategoriesActivity activity = open("home");
        shadowOf(activity).clickMenuItem(R.id.rateus);
        // Rate us opens the store page for this package.
        assertEquals("market://details?id=com.bt.hdviralvideos.mishtiiishonah",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share is wrapped in a chooser; its text starts with the store link and a newline.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "http://play.google.com/store/apps/details?id=com.bt.hdviralvideos.mishtiiishonah\n"));
        shadowOf(activity).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksForARatingUntilRateIsTapped() {
        CategoriesActivity later = open("home");
        later.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(later.isFinishing());

        CategoriesActivity rate = open("home");
        rate.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button keeps the activity, stores RatingGiven in the preferences named
        // after the package, and opens the store page.
        assertFalse(rate.isFinishing());
        assertTrue(rate.getSharedPreferences(rate.getPackageName(), Context.MODE_PRIVATE).getBoolean("RatingGiven", false));
        assertEquals("market://details?id=com.bt.hdviralvideos.mishtiiishonah", shadowOf(rate).getNextStartedActivity().getDataString());

        // The stored flag holds on the next start: Back leaves without asking.
        CategoriesActivity next = open("home");
        // Clearing the recorded dialogs means a null latest dialog proves Back showed none.
        ShadowDialog.reset();
        next.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(next.isFinishing());
    }

    @Test
    public void playerLoadsTheVideoOfTheGivenId() {
        Intent intent = new Intent().putExtra("url", "MishtiVid25");
        NativePlayer player = Robolectric.buildActivity(NativePlayer.class, intent).setup().get();
        // The WebView is the only view set, so it is the content frame's first child.
        WebView webView = (WebView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/MishtiVid25?autoplay=1", shadowOf(webView).getLastLoadedUrl());
    }
}

package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as the app does and waits for work that reports on the main looper.
 */
class TestSupport {

    /**
     * Runs the splash, as the launcher does, and returns the intent it opens CategoriesActivity
     * with.
     */
    static Intent splash() {
        // Robolectric gives each test a new app; the loader is set up again for it, as at a start.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(landing).getNextStartedActivity();
    }

    /**
     * Goes through the splash to CategoriesActivity in the given mode, as the bottom bar does.
     */
    static CategoriesActivity open(String callfrom) {
        Intent intent = splash().putExtra("callfrom", callfrom);
        return Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
    }

    /** Scrolls the card at position into view, as a user does, and returns its view with that id. */
    static View card(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }
}

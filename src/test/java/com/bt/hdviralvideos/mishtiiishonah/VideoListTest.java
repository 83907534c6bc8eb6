/*
 * Robolectric tests that open the app's list screens through TestSupport.open and check them
 * against live data on the seeded Parse Server. Small helpers wait for a list to load, read its
 * serials or a card's text, and read one field of one video straight from the server. The tests
 * cover paging, trending order, view and like counting, the favourites screen, a refused query and
 * sharing. Taps write to the shared server, so views and likes change across runs. findAllowed
 * changes server permissions and is always reset in a finally block so later tests can still read.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bt.hdviralvideos.mishtiiishonah.View.Video;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.card;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.open;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video lists and counters against the seeded Parse Server (server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * The adapter is set only once the first query has returned, so this waits for it, then idles
     * the main looper so posted binding and layout work runs before any card is read.
     */
    private static RecyclerView loaded(CategoriesActivity activity) {
        final RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        return rv;
    }

    /**
     * Keeps the list's order, so the tests can compare whole sequences of serials.
     */
    private static List<Integer> serials(CategoriesActivity activity) {
        List<Integer> serials = new ArrayList<>();
        for (Video video : activity.list) serials.add(video.getSerial());
        return serials;
    }

    /**
     * card returns the view with the given id inside the row at that position; the cast assumes
     * that view is a TextView.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) card(rv, position, id)).getText().toString();
    }

    /**
     * Reads the first Videos row whose YoutubeID matches. A ParseException becomes an
     * AssertionError so this can be called inside waitFor lambdas without a checked exception.
     */
    private static int onServer(String youtubeId, String field) {
        try {
            return ParseQuery.getQuery("Videos").whereEqualTo("YoutubeID", youtubeId).getFirst().getInt(field);
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homePagesByNewestSerialDownToOne() {
        final CategoriesActivity home = open("home");
        RecyclerView rv = loaded(home);
        assertEquals(" Home", home.getSupportActionBar().getTitle());
        // The first page holds ten videos, from the newest serial 25 down to 16.
        assertEquals(Arrays.asList(25, 24, 23, 22, 21, 20, 19, 18, 17, 16), serials(home));
        // Serial 24 has no Likes on the server.
        assertEquals("1200 views   0 likes", text(rv, 1, R.id.textHeaderLikes));

        final List<String> inserted = new ArrayList<>();
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // Scrolling far past the end asks for the next page. The line below checks that a
        // placeholder with serial 0 is appended while that page loads.
        rv.scrollBy(0, 100000);
        assertEquals(0, home.list.get(home.list.size() - 1).getSerial());
        // 19 is 10 rows plus the 9 shown rows of the second page, because serial 6 is dropped.
        // Waiting until row 18 has a real serial makes sure the placeholder has been replaced.
        waitFor(() -> home.list.size() == 19 && home.list.get(18).getSerial() != 0);
        // Serial 6, the last of this page, has no Title and is left out.
        assertEquals(Arrays.asList(15, 14, 13, 12, 11, 10, 9, 8, 7), serials(home).subList(10, 19));
        // The placeholder, then the page in its place.
        assertEquals(Arrays.asList("10+1", "10+9"), inserted);

        // Lets the previous load's posted work finish before the next scroll, so that scroll can
        // trigger a new load.
        shadowOf(getMainLooper()).idle();
        rv.scrollBy(0, 100000);
        // The third page brings serials 5 down to 1, so the list reaches 19 + 5 = 24.
        waitFor(() -> home.list.get(home.list.size() - 1).getSerial() == 1);
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), serials(home).subList(19, 24));

        shadowOf(getMainLooper()).idle();
        // A scroll past serial 1 must not add more rows or leave a placeholder, so the list and
        // the adapter both stay at 24.
        rv.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
        assertEquals(24, home.list.size());
        assertEquals(24, rv.getAdapter().getItemCount());
        assertEquals("Mishtiii Shonah video 1", text(rv, 23, R.id.textHeader));
    }

    @Test
    public void trendingShowsTopTwentyByViews() {
        CategoriesActivity trending = open("trending");
        RecyclerView rv = loaded(trending);
        assertEquals("Trending", trending.getSupportActionBar().getTitle());
        // Trending takes only 20 rows.
        assertEquals(20, trending.list.size());
        // PostgreSQL puts the row without Views first in a descending order.
        assertEquals("MishtiVid12", trending.list.get(0).getUrl());
        // Starts at i = 2 because row 0 is the row without Views. From row 1 through row 19 the
        // views must strictly decrease.
        for (int i = 2; i < 20; i++) {
            assertTrue(trending.list.get(i - 1).getViews() > trending.list.get(i).getViews());
        }
        assertEquals(700, trending.list.get(19).getViews());

        // A tap on a row without Views stores 1.
        card(rv, 0, R.id.topPanel).performClick();
        // The count is written asynchronously, so the test polls the server instead of asserting
        // at once.
        waitFor(() -> onServer("MishtiVid12", "Views") == 1);
    }

    @Test
    public void thumbnailTapCountsAViewShowsTheAdAndOpensThePlayer() {
        CategoriesActivity home = open("home");
        RecyclerView rv = loaded(home);
        // The starting count is read from the server because every run of this test adds one view.
        final int views = onServer("MishtiVid25", "Views");

        card(rv, 0, R.id.topPanel).performClick();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(NativePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("MishtiVid25", player.getStringExtra("url"));
        // The card's header shows the new count right after the tap, before the server write
        // confirmed below.
        assertEquals((views + 1) + " views   75 likes", text(rv, 0, R.id.textHeaderLikes));
        waitFor(() -> onServer("MishtiVid25", "Views") == views + 1);
    }

    @Test
    public void likeCountsOnServerAndFillsFavouritesUntilUnliked() {
        // Opened before anything is liked, so the empty-favourites message must show.
        CategoriesActivity empty = open("liked");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noFav).getVisibility());
        assertEquals(" Favourites", empty.getSupportActionBar().getTitle());

        CategoriesActivity home = open("home");
        RecyclerView rv = loaded(home);
        // Serial 24 has no Likes on the server: liking stores 1.
        card(rv, 1, R.id.image_heart).performClick();
        assertEquals("1200 views   1 likes", text(rv, 1, R.id.textHeaderLikes));
        assertTrue(new DatabaseHandler(home).isVideoLiked("MishtiVid24"));
        waitFor(() -> onServer("MishtiVid24", "Likes") == 1);

        CategoriesActivity favourites = open("liked");
        RecyclerView favs = loaded(favourites);
        assertEquals(View.GONE, favourites.findViewById(R.id.noFav).getVisibility());
        assertEquals("Mishtiii Shonah video 24", text(favs, 0, R.id.textHeader));
        // Favourites cards hide the views-and-likes line.
        assertEquals(View.GONE, card(favs, 0, R.id.textHeaderLikes).getVisibility());

        // Unliking from favourites removes the row at once and lowers the server's Likes from 1
        // back to 0.
        card(favs, 0, R.id.image_heart).performClick();
        assertEquals(0, favs.getAdapter().getItemCount());
        assertFalse(new DatabaseHandler(home).isVideoLiked("MishtiVid24"));
        waitFor(() -> onServer("MishtiVid24", "Likes") == 0);
        // A freshly opened favourites screen reads the local database again and shows the empty
        // message.
        assertEquals(View.VISIBLE, open("liked").findViewById(R.id.noFav).getVisibility());
    }

    @Test
    public void homeHeartFollowsAnUnlikeInFavourites() {
        CategoriesActivity home = open("home");
        RecyclerView rv = loaded(home);
        card(rv, 4, R.id.image_heart).performClick();
        // Likes row 4 (serial 21) on home, then unlikes it as the only entry in favourites.
        card(loaded(open("liked")), 0, R.id.image_heart).performClick();
        DatabaseHandler db = new DatabaseHandler(home);
        assertFalse(db.isVideoLiked("MishtiVid21"));

        // Bound again after scrolling, the row shows the unlike: a tap likes it.
        for (int i = 5; i < 10; i++) card(rv, i, R.id.image_heart);
        // This tap must like rather than unlike, which shows the re-bound heart read the database
        // and did not keep its old liked state.
        card(rv, 4, R.id.image_heart).performClick();
        assertTrue(db.isVideoLiked("MishtiVid21"));
    }

    @Test
    public void homeSaysSoWhenTheServerRefusesTheList() throws Exception {
        // With no public find permission the home query fails. The finally block restores access
        // even if an assertion fails.
        findAllowed(false);
        try {
            CategoriesActivity home = open("home");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unable to load videos", ShadowToast.getTextOfLatestToast());
            // The loading bar is hidden when the list cannot be loaded.
            assertEquals(View.GONE, home.findViewById(R.id.bar).getVisibility());
        } finally {
            findAllowed(true);
        }
    }

    /** Sets the Videos class's permissions on the server, with server/index.js's master key. */
    private static void findAllowed(boolean allowed) throws Exception {
        // {"*":true} grants an operation to everyone, and {} grants it to no one.
        String anyone = allowed ? "{\"*\":true}" : "{}";
        StringBuilder permissions = new StringBuilder();
        for (String operation : new String[]{"find", "get", "count", "create", "update", "delete", "addField"}) {
            // Builds entries such as "find":{},"get":{} and puts a comma only before the second
            // and later entries.
            permissions.append(permissions.length() == 0 ? "" : ",").append('"').append(operation).append("\":").append(anyone);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The path is appended directly, so the parse_server_url resource is expected to end with
        // a slash.
        URL schema = new URL(app.getString(R.string.parse_server_url) + "schemas/Videos");
        HttpURLConnection connection = (HttpURLConnection) schema.openConnection();
        // A PUT to the schema endpoint with the master key replaces the class-level permissions of
        // Videos.
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", "mishtiiishonah-master");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"classLevelPermissions\":{" + permissions + "}}").getBytes("UTF-8"));
        // Any status other than 200 fails the test, including the restoring call in the finally
        // block.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void cardShareSendsTheYoutubeLinkThroughAChooser() {
        CategoriesActivity home = open("home");
        RecyclerView rv = loaded(home);
        card(rv, 0, R.id.image_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start of the shared text is checked: the watch link for MishtiVid25 followed by
        // a newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.youtube.com/watch?v=MishtiVid25\n"));
    }
}

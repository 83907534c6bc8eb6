/*
 * Drives the quotes and images pages hosted by CategoriesActivity under Robolectric. The tests
 * check item counts, the copy, save, share and like buttons on each card, the liked pages and the
 * category pages. Each test reaches the activity through TestSupport.open, so every screen starts
 * after the splash has prepared the database and the image loader. Likes are checked in the
 * DatabaseHandler directly and then through a new liked-mode activity. Rebinding a card after its
 * like changes checks that the card reads the current state.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.card;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.open;
import static com.bt.hdviralvideos.mishtiiishonah.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quotes and images pages that CategoriesActivity hosts, with their cards.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesAndImagesTest {

    /** The list of the activity's page of that fragment class. */
    private static RecyclerView page(CategoriesActivity activity, Class<? extends Fragment> type) {
        // Runs pending main-looper work first, so the fragments are attached and their views built
        // before the search.
        shadowOf(getMainLooper()).idle();
        // Returns the list from the first attached fragment of that class; the AssertionError
        // below means none was attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.rv);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the given fragment, hosted with a CATEGORY argument. */
    private static RecyclerView inCategory(Fragment fragment, String category) {
        CategoriesActivity activity = open("home");
        Bundle args = new Bundle();
        args.putString("CATEGORY", category);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when it is read on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.rv);
    }

    private static Intent sent(View button) {
        button.performClick();
        // Returns the next intent the button's activity started, or null if the click started
        // none. The button's context has to be that activity for the cast.
        return shadowOf((android.app.Activity) button.getContext()).getNextStartedActivity();
    }

    @Test
    public void quotesPageShowsColouredCardsThatCopyShareAndLike() {
        CategoriesActivity activity = open("home");
        RecyclerView quotes = page(activity, QuoteFragment.class);
        // Home mode lists every quote: six, as the splash test also finds.
        assertEquals(6, quotes.getAdapter().getItemCount());
        View panel = card(quotes, 0, R.id.topPanel);
        // A colour of 0 is fully transparent, so a non-zero value shows the panel was given a
        // colour.
        assertNotEquals(0, ((ColorDrawable) panel.getBackground()).getColor());
        String text = ((TextView) card(quotes, 0, R.id.quotepre)).getText().toString();

        card(quotes, 0, R.id.image_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the quote text in the first clip item.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share goes through a chooser, so the actual send intent sits in the chooser's
        // EXTRA_INTENT. Its text starts with the quote and a newline.
        Intent send = sent(card(quotes, 0, R.id.image_share)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + "\n"));
        Intent whatsapp = sent(card(quotes, 0, R.id.image_whatsapp));
        // The second share button targets one app by package and sends the same text.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + "\n"));

        card(quotes, 0, R.id.image_heart).performClick();
        // A tap on the heart writes the like to the database at once.
        assertEquals(1, new DatabaseHandler(activity).returnLikedQuotes().size());
        // A new liked-mode activity rereads the database, so it shows exactly the one liked quote.
        RecyclerView liked = page(open("liked"), QuoteFragment.class);
        assertEquals(1, liked.getAdapter().getItemCount());
        assertEquals(text, ((TextView) card(liked, 0, R.id.quotepre)).getText().toString());
        card(liked, 0, R.id.image_heart).performClick();
        assertEquals(0, new DatabaseHandler(activity).returnLikedQuotes().size());

        // Liked when its page was made, then unliked: bound again, as when a longer list is
        // scrolled, the card stays unliked and a tap likes it.
        card(liked, 0, R.id.image_heart).performClick();
        // The card is found by its text rather than by an assumed position.
        RecyclerView again = page(open("home"), QuoteFragment.class);
        int position = 0;
        while (!text.equals(((TextView) card(again, position, R.id.quotepre)).getText().toString())) position++;
        // This page was built while the quote was liked, so this tap unlikes it.
        card(again, position, R.id.image_heart).performClick();
        // Rebinding has to show the stored unliked state, so the next tap likes the quote instead
        // of unliking it again.
        again.getAdapter().notifyItemChanged(position);
        card(again, position, R.id.image_heart).performClick();
        // One liked quote shows the rebound card read the new state.
        assertEquals(1, new DatabaseHandler(activity).returnLikedQuotes().size());
    }

    @Test
    public void imagesPageShowsImagesThatDownloadShareAndLike() {
        CategoriesActivity activity = open("home");
        RecyclerView images = page(activity, ImagesFragment.class);
        assertEquals(4, images.getAdapter().getItemCount());
        // Share and save read the image from the disk cache. The wait lasts until the first image
        // is cached under the URI it was loaded with.
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get("assets://img_love_1.png").exists());

        // On image cards the copy button saves the picture. The insert happens in a loader
        // callback, hence the wait.
        card(images, 0, R.id.image_copy).performClick();
        waitFor(() -> shadowOf(activity.getContentResolver()).getInsertStatements().size() == 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        Intent send = sent(card(images, 0, R.id.image_share)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The shared stream is a media content URI of type image/jpeg.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        Intent whatsapp = sent(card(images, 0, R.id.image_whatsapp));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Not on disk: nothing to share.
        ImageLoader.getInstance().getDiskCache().clear();
        // With the cache cleared, both share buttons start nothing and show a toast instead.
        for (int id : new int[]{R.id.image_share, R.id.image_whatsapp}) {
            assertNull(sent(card(images, 0, id)));
            assertEquals("Image not loaded yet", ShadowToast.getTextOfLatestToast());
        }

        card(images, 0, R.id.image_heart).performClick();
        assertEquals(1, new DatabaseHandler(activity).returnLikedImages().size());
        // The liked page shows the one liked image.
        assertEquals(1, page(open("liked"), ImagesFragment.class).getAdapter().getItemCount());
        RecyclerView again = page(open("home"), ImagesFragment.class);
        // A new home page binds the image as liked, so this tap unlikes it.
        card(again, 0, R.id.image_heart).performClick();
        assertEquals(0, new DatabaseHandler(activity).returnLikedImages().size());
        // Bound again after scrolling, the card stays unliked: a tap likes it.
        for (int i = 1; i < 4; i++) card(again, i, R.id.image_heart);
        // Scrolling to the other three cards rebinds views. Card 0 has to still read as unliked,
        // so this tap likes it: one liked row again.
        card(again, 0, R.id.image_heart).performClick();
        assertEquals(1, new DatabaseHandler(activity).returnLikedImages().size());
    }

    @Test
    public void categoryPagesShowTheirCategoryAndEmptyPagesShowTheMessage() {
        // Category pages filter by the CATEGORY argument: three Love quotes and two Friendship
        // images in the asset data.
        assertEquals(3, inCategory(new QuoteFragment(), "Love").getAdapter().getItemCount());
        assertEquals(2, inCategory(new ImagesFragment(), "Friendship").getAdapter().getItemCount());

        CategoriesActivity liked = open("liked");
        for (Class<? extends Fragment> type : java.util.Arrays.asList(QuoteFragment.class, ImagesFragment.class)) {
            RecyclerView rv = page(liked, type);
            assertEquals(0, rv.getAdapter().getItemCount());
            // With nothing liked, both liked lists are empty and the list's sibling view with id
            // tv is shown.
            assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.tv).getVisibility());
        }
    }
}

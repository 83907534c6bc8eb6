/*
 * Keeps the app's local SQLite data: quotes and images tables whose rows carry a liked flag, and a
 * videos table that holds only liked videos. createDataBase has to run before the first query,
 * because onCreate builds no tables; it copies the shipped file from assets to the database path.
 * Each reader and writer opens the database, runs one query or write and closes it again, so no
 * connection is held between calls. Quote and image likes change a flag in place, while a video
 * like inserts a whole row and an unlike deletes it.
 */
package com.bt.hdviralvideos.mishtiiishonah.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bt.hdviralvideos.mishtiiishonah.View.Image;
import com.bt.hdviralvideos.mishtiiishonah.View.Quote;
import com.bt.hdviralvideos.mishtiiishonah.View.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the shipped quotes and images with their like flags, and the liked
 * videos. On the first start it is copied from the file of the same name in assets.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "mishtiiishonah.db";

    private Context mContext;

    public DatabaseHandler(Context context) {
        // Version 1 with no upgrade steps, so the schema is whatever the copied file holds.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * Copies the shipped database on the first start. Later starts keep the existing file, so
     * likes survive a restart.
     */
    public void createDataBase() throws IOException {
        // getDatabasePath gives the same file the helper opens under DB_NAME, so the copy lands
        // where later queries look.
        File dbFile = mContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) return;
        // The databases directory may not exist before the first open. It is made first, since
        // FileOutputStream cannot create missing parent directories.
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        try {
            // The loop copies in 4096-byte chunks until read reports the end of the stream.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Left empty: the tables come from the copied asset file, not from SQL here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //////////////////////////////////// Videos ////////////////////////////////////

    public void updateVideoLike(String url, int likes, int views, String title) {
        // Liking a video stores its whole row keyed by url. With CONFLICT_REPLACE, a row that
        // clashes with a unique constraint is replaced instead of the insert failing.
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("likes", likes);
        values.put("views", views);
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void updateVideoUnlike(String url) {
        SQLiteDatabase db = getWritableDatabase();
        // Unliking deletes every row with that url rather than clearing a flag, so the video drops
        // out of returnLikedVideos.
        db.delete("videos", "url = ?", new String[]{url});
        db.close();
    }

    public boolean isVideoLiked(String url) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("videos", null, "url = ?", new String[]{url}, null, null, null);
        // Any matching row counts as liked; the row's contents are not read.
        boolean liked = c.getCount() > 0;
        c.close();
        db.close();
        return liked;
    }

    /**
     * The liked videos in the order they were liked. The row id serves as the serial, which is
     * never 0, so no row is taken for the loading placeholder.
     */
    public ArrayList<Video> returnLikedVideos() {
        ArrayList<Video> videos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Columns are read by their position in this projection: 0 _id, 1 url, 2 title, 3 likes, 4
        // views. For example, a row with _id 3 becomes a Video with serial 3. Reordering the array
        // means changing the getters below.
        Cursor c = db.query("videos", new String[]{"_id", "url", "title", "likes", "views"},
                null, null, null, null, "_id");
        while (c.moveToNext()) {
            Video video = new Video(c.getString(1), c.getString(2), c.getInt(0));
            video.setLikes(c.getInt(3));
            video.setViews(c.getInt(4));
            // Every row in this table stands for a like, so the flag is set without a lookup.
            video.setLiked(true);
            videos.add(video);
        }
        c.close();
        db.close();
        return videos;
    }

    //////////////////////////////////// Quotes ////////////////////////////////////

    public List<Quote> returnQuotes() {
        return queryQuotes(null, null);
    }

    public List<Quote> returnCategoryQuotes(String category) {
        return queryQuotes("category = ?", new String[]{category});
    }

    public List<Quote> returnLikedQuotes() {
        return queryQuotes("liked = 1", null);
    }

    /**
     * Shared by the three quote readers. A null selection returns every row; the others filter by
     * category or by liked = 1. Results are sorted by id in every case.
     */
    private List<Quote> queryQuotes(String selection, String[] selectionArgs) {
        List<Quote> quotes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("quotes", new String[]{"id", "quote", "author", "liked"},
                selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            // Only a stored 1 reads as liked; any other value maps to false.
            quotes.add(new Quote(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) == 1));
        }
        c.close();
        db.close();
        return quotes;
    }

    /**
     * Quote and image likes only flip the stored flag; the rows themselves stay.
     */
    public void updateQuoteLike(String id) {
        setLiked("quotes", id, 1);
    }

    public void updateQuoteDislike(String id) {
        setLiked("quotes", id, 0);
    }

    //////////////////////////////////// Images ////////////////////////////////////

    public List<Image> returnImages() {
        return queryImages(null, null);
    }

    public List<Image> returnCategoryImages(String category) {
        return queryImages("category = ?", new String[]{category});
    }

    public List<Image> returnLikedImages() {
        return queryImages("liked = 1", null);
    }

    private List<Image> queryImages(String selection, String[] selectionArgs) {
        List<Image> images = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("images", new String[]{"id", "url", "liked"},
                selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            // As with quotes, only liked = 1 maps to true.
            images.add(new Image(c.getString(0), c.getString(1), c.getInt(2) == 1));
        }
        c.close();
        db.close();
        return images;
    }

    public void updateImageLike(String id) {
        setLiked("images", id, 1);
    }

    public void updateImageDislike(String id) {
        setLiked("images", id, 0);
    }

    /**
     * Updates the liked column of the row whose id matches. An unknown id changes no row and
     * raises no error.
     */
    private void setLiked(String table, String id, int liked) {
        ContentValues values = new ContentValues();
        values.put("liked", liked);
        SQLiteDatabase db = getWritableDatabase();
        db.update(table, values, "id = ?", new String[]{id});
        db.close();
    }
}

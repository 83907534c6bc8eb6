/*
 * Binds a list of Video items to card rows in a RecyclerView and handles taps on each card. On
 * bind, a row whose serial is 0 shows only its progress bar. Any other row shows a title, a counts
 * line, a thumbnail loaded through the Universal Image Loader singleton, and heart and share
 * icons, with its liked flag read from the local DatabaseHandler. Thumbnail taps raise the view
 * count on screen and in a Parse table, then open NativePlayer, sometimes after an interstitial ad
 * owned by the CategoriesActivity. Heart taps toggle the like in the local database and in the
 * same Parse table, and in "liked" mode an unlike also drops the row.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.core.callbacks.OnAdClosed;
import com.bt.hdviralvideos.mishtiiishonah.CategoriesActivity;
import com.bt.hdviralvideos.mishtiiishonah.NativePlayer;
import com.bt.hdviralvideos.mishtiiishonah.R;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class VideoAdapterNewCopy extends RecyclerView.Adapter<VideoAdapterNewCopy.ImageViewHolder>{
    private static final String TAG = "VideoAdapterNewCopy";
    /**
     * The caller's list is held by reference, so removing a row in liked mode also shrinks the
     * caller's list.
     */
    List<Video> videos;
    /**
     * Compared against "liked" in every handler: in that mode the counts line is hidden, the
     * counts are not changed on screen, and unliking removes the row.
     */
    String launchButton;
    /**
     * Shared by every row, so a new "Added to Favourites" toast cancels one still showing from any
     * card.
     */
    Toast toast;
    /**
     * Must be non-null with its interstitial_Ad set before any thumbnail tap, because the click
     * handler reads it without a check.
     */
    CategoriesActivity categoriesActivity;

    public VideoAdapterNewCopy(List<Video> videos, String launchButton, CategoriesActivity categoriesActivity){
        this.videos = videos;
        this.launchButton = launchButton;
        // Ids come from getItemId, which returns the position, so an item's id changes when a row
        // above it is removed.
        setHasStableIds(true);
        this.categoriesActivity = categoriesActivity;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent gives the row its layout params, and false leaves attaching the row
        // to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imageview_activity, viewGroup, false);
        return new ImageViewHolder(v);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView img;
        TextView textHeader;
        TextView textHeaderLikes;
        ProgressBar mProgressBar;
        Context mContext;
        ImageView likeImg;
        ImageView shareImg;
        ImageView downloadImg;
        ImageView shareWImg;
        /**
         * The heart handler decides between like and unlike from this flag and then flips it,
         * without reading the database again.
         */
        boolean like = false;

        ImageViewHolder(final View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.cv);
            img = itemView.findViewById(R.id.topPanel);
            mProgressBar = itemView.findViewById(R.id.bar);
            textHeader = itemView.findViewById(R.id.textHeader);
            likeImg = itemView.findViewById(R.id.image_heart);
            shareImg = itemView.findViewById(R.id.image_share);
            textHeaderLikes = itemView.findViewById(R.id.textHeaderLikes);

            // Used on each bind to open the DatabaseHandler that supplies the liked state.
            mContext = itemView.getContext();
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        // A serial of 0 turns the row into a bare progress bar: every content view is hidden and
        // this branch sets no listeners.
        if(videos.get(position).getSerial()==0) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.textHeader.setVisibility(View.GONE);
            holder.textHeaderLikes.setVisibility(View.GONE);
            holder.likeImg.setVisibility(View.GONE);
            holder.shareImg.setVisibility(View.GONE);
        }
        else {
            // INVISIBLE keeps the bar's space, and the image loading listener below shows or hides
            // it again.
            holder.mProgressBar.setVisibility(View.INVISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.textHeader.setVisibility(View.VISIBLE);
            holder.textHeaderLikes.setVisibility(View.VISIBLE);
            holder.likeImg.setVisibility(View.VISIBLE);
            holder.shareImg.setVisibility(View.VISIBLE);

            final DatabaseHandler db = new DatabaseHandler(holder.mContext);
            // The liked flag is refreshed from the database on every bind, keyed by the video's
            // url, so the heart drawn below matches what is stored.
            videos.get(position).setLiked(db.isVideoLiked(videos.get(position).getUrl()));
            holder.textHeader.setText(videos.get(position).getTitle());


            // Calling intern() on both sides makes the reference test act as a content test, so
            // this runs for any mode except "liked", giving text such as "12 views   3 likes".
            if(launchButton.intern() != "liked".intern()) {
                holder.textHeaderLikes.setText(videos.get(position).getViews() + " views   " +
                        videos.get(position).getLikes() + " likes");
            }
            else {
                holder.textHeaderLikes.setVisibility(View.GONE);
            }


            ImageLoader imageLoader = ImageLoader.getInstance();
            // The bar is shown when loading starts and hidden on failure, completion or cancel, so
            // it ends up hidden whatever the outcome.
            imageLoader.displayImage(videos.get(position).getThumbURL(), holder.img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (holder.mProgressBar != null) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (holder.mProgressBar != null) {
                        holder.mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (holder.mProgressBar != null) {
                        holder.mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (holder.mProgressBar != null) {
                        holder.mProgressBar.setVisibility(View.GONE);
                    }
                }
            });



            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The table name comes from a string resource, and the row is found by
                    // matching its YoutubeID column to the video's url, taking only the first
                    // match.
                    ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(v.getResources().getString(R.string.table_name));
                    query.whereEqualTo("YoutubeID", videos.get(position).getUrl());
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A query error leaves the server count unchanged; otherwise a Views
                            // of 41 is saved as 42, and a row without Views starts at 1.
                            if (e == null) {
                                int count;
                                if (object.containsKey("Views")) {
                                    count = object.getInt("Views") + 1;
                                } else {
                                    count = 1;
                                }
                                object.put("Views", count);
                                object.saveInBackground();
                            }
                        }
                    });

                  // The on-screen count rises at once, without waiting for the server save, and
                  // only outside liked mode.
                  if(launchButton.intern() != "liked".intern()) {
                        videos.get(position).setViews(videos.get(position).getViews()+1);
                        holder.textHeaderLikes.setText(videos.get(position).getViews() + " views   " +
                                videos.get(position).getLikes() + " likes");
                    }

                    Bundle extras = new Bundle();
                    extras.putString("url", videos.get(position).getUrl());
                    final Intent playerIntent = new Intent(v.getContext(), NativePlayer.class);
                    playerIntent.putExtras(extras);

                    // When an ad is ready it is shown first, and the player opens from the close
                    // callback.
                    if(categoriesActivity.interstitial_Ad.isAdLoaded()){
                        categoriesActivity.interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
                            @Override
                            public void onAdClosed() {
                                // The next ad is requested before the player opens, so a later tap
                                // can show it.
                                categoriesActivity.interstitial_Ad.loadAd();
                                v.getContext().startActivity(playerIntent);
                            }
                        });
                        categoriesActivity.interstitial_Ad.showAd();
                    }

                    else {
                        // With no ad ready the player opens at once and an ad is requested for the
                        // next tap.
                        v.getContext().startActivity(playerIntent);
                        categoriesActivity.interstitial_Ad.loadAd();
                    }

                }
            });


            // The heart and the holder's flag follow the stored like on every bind, as a like may
            // have been undone on another screen.
            if(videos.get(position).isLiked()){
                holder.like = true;
                holder.likeImg.setImageDrawable(holder.likeImg.getResources().getDrawable(R.drawable.ic_heart_red_fill));
            }
            else {
                holder.like = false;
                holder.likeImg.setImageDrawable(holder.likeImg.getResources().getDrawable(R.drawable.ic_heart_border));
            }

            holder.likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Not yet liked: show the toast, fill the heart, raise the count and record
                    // the like; otherwise the else branch undoes each of these.
                    if (!holder.like) {

                        if (toast != null) {
                            toast.cancel();
                        }

                        toast = Toast.makeText(v.getContext(), "Added to Favourites", Toast.LENGTH_SHORT);
                        toast.show();

                        holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_red_fill));
                        holder.like = true;

                        // Outside liked mode the likes shown go up by one, for example from 3 to
                        // 4, before the database and the server are updated.
                        if(launchButton.intern() != "liked".intern()) {
                            videos.get(position).setLikes(videos.get(position).getLikes()+1);
                            holder.textHeaderLikes.setText(videos.get(position).getViews() + " views   " +
                                    videos.get(position).getLikes() + " likes");
                        }

                        // The stored row gets the current likes, views and title along with the
                        // url, so it uses the count that was just raised.
                        DatabaseHandler db = new DatabaseHandler(v.getContext());
                        db.updateVideoLike(videos.get(position).getUrl(), videos.get(position).getLikes(),
                                videos.get(position).getViews(), videos.get(position).getTitle());

                        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(v.getResources().getString(R.string.table_name));
                        query.whereEqualTo("YoutubeID", videos.get(position).getUrl());
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                // A query error leaves the server count unchanged; otherwise a
                                // Likes of 5 is saved as 6, and a row without Likes starts at 1.
                                if (e == null) {
                                    int count;
                                    if (object.containsKey("Likes")) {
                                        count = object.getInt("Likes") + 1;
                                    } else {
                                        count = 1;
                                    }
                                    object.put("Likes", count);
                                    object.saveInBackground();
                                }
                            }
                        });
                    }

                    else {
                        holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_border));

                        holder.like = false;

                        if(launchButton.intern() != "liked".intern()) {
                            // The likes shown go down by one, for example from 4 to 3, mirroring
                            // the like branch.
                            videos.get(position).setLikes(videos.get(position).getLikes()-1);
                            holder.textHeaderLikes.setText(videos.get(position).getViews() + " views   " +
                                    videos.get(position).getLikes() + " likes");
                        }

                        DatabaseHandler db = new DatabaseHandler(v.getContext());
                        // Only the url is passed, so the stored row is found by url alone.
                        db.updateVideoUnlike(videos.get(position).getUrl());

                        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(v.getResources().getString(R.string.table_name));
                        query.whereEqualTo("YoutubeID", videos.get(position).getUrl());
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                // A query error leaves the server count unchanged; otherwise a
                                // Likes of 5 is saved as 4, and a row without Likes is saved as 0.
                                if (e == null) {
                                    int count;
                                    if (object.containsKey("Likes")) {
                                        count = object.getInt("Likes") - 1;
                                    } else {
                                        count = 0;
                                    }
                                    object.put("Likes", count);
                                    object.saveInBackground();
                                }
                            }
                        });

                        // In liked mode an unliked video leaves the list at once; removing
                        // position 0 redraws every row, while any other position gets the animated
                        // single removal.
                        if (launchButton.intern() == "liked".intern()) {
                            videos.remove(position);
                            if (position == 0) { notifyDataSetChanged(); }
                            else {notifyItemRemoved(position); }
                        }
                    }
                }
            });

            holder.shareImg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The shared text is a watch link built from the video's url value, a line
                    // break, a promotional line and a store link, sent as plain text through a
                    // chooser titled "Share Using".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" +
                            videos.get(position).getUrl() + "\n" + "To watch more Mishtiii Shonah videos download this app:" + "\n" +
                            "https://play.google.com/store/apps/details?id=com.bt.hdviralvideos.mishtiiishonah");
                    sendIntent.setType("text/plain");
                    Intent intent = Intent.createChooser(sendIntent, "Share Using");
                    v.getContext().startActivity(intent);
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        // Rows with serial 0 are counted too, since they stay in the list as progress rows.
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id keeps ids unique only while the list is not reordered or
        // shortened.
        return position;
    }

    @Override public int getItemViewType(int position) {
        // Because each position is its own view type, RecyclerView reuses a holder only at the
        // position it was created for.
        return position;
    }

}

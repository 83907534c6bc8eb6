/*
 * Binds Image items into card rows of a RecyclerView. Each card loads its picture through the
 * shared Universal Image Loader instance, shows a progress bar while loading, and offers download,
 * favourite and two share actions. The favourite toggle keeps three copies of the liked state in
 * step: the holder flag, the Image in the list, and DatabaseHandler storage keyed by image id.
 * Both share actions take the picture from the loader's disk cache, so they work only after the
 * image has been fetched. Every row uses its position as both its view type and its id.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bt.hdviralvideos.mishtiiishonah.R;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.bt.hdviralvideos.mishtiiishonah.utils.UniversalImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {
    private static final String TAG = "ImagesAdapter";

    /**
     * Shared by the download and favourite taps of all rows. The previous toast is cancelled
     * first, so messages replace each other.
     */
    Toast toast;

    /**
     * Holds one card's views and its liked flag. findViewById returns null when the layout lacks
     * an id, which is why the progress bar is null-checked before use.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView img;
        ImageView downloadImg;
        ImageView likeImg;
        ImageView shareImg;
        ImageView shareWImg;
        ProgressBar mProgressBar;

        /**
         * Bind sets this to true when the Image is liked, and the heart tap flips it. Because
         * getItemViewType gives each position its own type, a holder is only rebound to the same
         * item.
         */
        boolean like=false;
        ImageViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            img = itemView.findViewById(R.id.topPanel);
            mProgressBar = itemView.findViewById(R.id.bar);
            downloadImg = itemView.findViewById(R.id.image_copy);
            likeImg =  itemView.findViewById(R.id.image_heart);
            shareImg =  itemView.findViewById(R.id.image_share);
            shareWImg =  itemView.findViewById(R.id.image_whatsapp);
        }
    }

    List<Image> images;

    public ImagesAdapter(List<Image> images) {
        this.images = images;
        // Stable ids come from getItemId, which returns the position. An id therefore marks a slot
        // rather than an Image, and it holds only while the list order is unchanged.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imageview_activity, viewGroup, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The listener shows the progress bar when loading starts and hides it however the load
        // ends: failure, completion or cancellation.
        imageLoader.displayImage(images.get(position).imgURL, holder.img, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if(holder.mProgressBar != null){
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if(holder.mProgressBar != null){
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(holder.mProgressBar != null){
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if(holder.mProgressBar != null){
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        holder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(v.getContext(),"Downloaded", Toast.LENGTH_SHORT);
                toast.show();
                // The toast is shown before the download starts. The Image's URL and the tapped
                // view are passed to UniversalImageLoader.downloadImage.
                UniversalImageLoader.downloadImage(images.get(position).imgURL,v);
            }
        });

        // Only a liked Image changes the icon here. An unliked one keeps the heart the layout
        // defines.
        if(images.get(position).like){
            holder.like=true;
            holder.likeImg.setImageDrawable(holder.likeImg.getResources().getDrawable(R.drawable.ic_heart_red_fill));
        }
        holder.likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!holder.like) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(v.getContext(), "Added to Favourites", Toast.LENGTH_SHORT);
                    toast.show();
                    holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_red_fill));
                    holder.like = true;
                    images.get(position).like = true;
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    // Both the like and the unlike writes are keyed by the Image id alone.
                    db.updateImageLike(images.get(position).id);
                }
                else {
                    holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_border));
                    holder.like = false;
                    images.get(position).like = false;
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    db.updateImageDislike(images.get(position).id);
                }
            }
        });

        holder.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disk cache is keyed by the image URL. If the file is absent or was never
                // cached, bm stays null.
                File f = ImageLoader.getInstance().getDiskCache().get(images.get(position).imgURL);
                Bitmap bm=null;
                if(f!=null && f.exists()) {
                    bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                }
                // Each tap writes the bitmap into the device's media store and shares the
                // resulting content URI, so repeated shares add repeated entries.
                String path = MediaStore.Images.Media.insertImage(v.getContext().getContentResolver(),bm, "Valentine", null);
                // With no bitmap the media store gives no path, and there is nothing to share.
                if(path == null){
                    Toast.makeText(v.getContext(), "Image not loaded yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = Uri.parse(path);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Happy Valentine's Week\nGet latest valentine's week greetings, quotes, images on our app\nhttps://play.google.com/store/apps/details?id=com.val.android.valentine");
                // The stream is declared as JPEG and sent through a chooser, so the user picks the
                // target app.
                sendIntent.setType("image/jpeg");
                v.getContext().startActivity(Intent.createChooser(sendIntent, "Share Image"));
            }
        });

        holder.shareWImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same cache lookup and media store insert as the share action above. The
                // intent is then bound to a fixed package and started directly, without a chooser.
                File f = ImageLoader.getInstance().getDiskCache().get(images.get(position).imgURL);
                Bitmap bm=null;
                if(f!=null && f.exists()) {
                   bm= BitmapFactory.decodeFile(f.getAbsolutePath());
                }
                String path = MediaStore.Images.Media.insertImage(v.getContext().getContentResolver(),bm, "Valentine", null);
                if(path == null){
                    Toast.makeText(v.getContext(), "Image not loaded yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = Uri.parse(path);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Happy Valentine's Week\nGet latest valentine's week greetings, quotes, images on our app\nhttps://play.google.com/store/apps/details?id=com.val.android.valentine");
                sendIntent.setType("image/jpeg");
                sendIntent.setPackage("com.whatsapp");
                v.getContext().startActivity(sendIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id and as the view type, which ties each holder to one
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

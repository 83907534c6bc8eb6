/*
 * Builds list rows for a set of Video objects. Each row shows a title, a thumbnail fetched through
 * the shared Universal Image Loader instance, and a heart icon for favourites. Tapping the heart
 * flips the liked flag on the row's holder and on the Video in the backing list, then writes the
 * change through DatabaseHandler, so the list and storage stay in step. Every getView call builds
 * a new row and a new holder, so lasting state lives in the Video and not in the views.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.hdviralvideos.mishtiiishonah.R;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CategoriesAdapter extends ArrayAdapter<Video> {

    /**
     * Holds the row's view references and its liked state. A new one is made on each getView call,
     * so no two rows share it.
     */
    private static class ViewHolder {
        ImageView image;
        TextView text;
        boolean like=false;
        ImageView likeImg;
        ImageView shareImg;
    }
    /**
     * Holds the last toast shown by any row. It is cancelled before a new one is made, so quick
     * taps replace the message instead of queueing it.
     */
    Toast toast;
    private LayoutInflater mInflater;
    private Context mContext;
    private int layoutResource;
    /**
     * This is the same list handed to the ArrayAdapter superclass. getView indexes it by position,
     * so it must hold every position the adapter reports.
     */
    private ArrayList<Video> videos;

    public CategoriesAdapter(@NonNull Context context, int resource,  ArrayList<Video> video) {
        super(context, resource, video);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        layoutResource = resource;
        videos = video;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is not reused. A new row is inflated each time, so its listeners close over
        // this position and this holder alone.
        View view = mInflater.inflate(layoutResource, parent, false);
        final ViewHolder holder = new ViewHolder();

        holder.image = view.findViewById(R.id.topPanel);
        holder.text = view.findViewById(R.id.textHeader);
        holder.likeImg = view.findViewById(R.id.image_heart);
        holder.shareImg = view.findViewById(R.id.image_share);

        // The like flag starts from the Video's stored value. Taps flip it on the Video too, so a
        // row built again keeps it.
        holder.like=videos.get(position).isLiked();
        if(videos.get(position).isLiked()){
            holder.likeImg.setImageDrawable(holder.likeImg.getResources().getDrawable(R.drawable.ic_heart_red_fill));
        }
        holder.text.setText(videos.get(position).getTitle());
        ImageLoader imageLoader = ImageLoader.getInstance();
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        holder.likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking updates the icon, the Video and storage together. The unlike branch below
                // does the same but shows no toast.
                if(!holder.like) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(v.getContext(), "Added to Favourites", Toast.LENGTH_SHORT);
                    toast.show();
                    holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_red_fill));
                    holder.like = true;
                    videos.get(position).setLiked(true);
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    // The like write sends the url, likes, views and title, while the unlike write
                    // sends only the url.
                    db.updateVideoLike(videos.get(position).getUrl(),videos.get(position).getLikes(),videos.get(position).getViews(),videos.get(position).getTitle());
                }
                else {
                    holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_border));
                    holder.like = false;
                    videos.get(position).setLiked(false);
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    db.updateVideoUnlike(videos.get(position).getUrl());
                }
            }
        });

        // The loading callbacks are empty, so the loader only places the bitmap into the image
        // view.
        imageLoader.displayImage(videos.get(position).getThumbURL(), holder.image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the list order rather than any particular Video.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

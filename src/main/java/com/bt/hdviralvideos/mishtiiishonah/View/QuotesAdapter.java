/*
 * Binds Quote items into card rows of a RecyclerView, showing the text and author on a background
 * colour from ColorChooser. Each card offers favourite, copy and two share actions. The favourite
 * toggle updates the holder flag, the Quote in the list and DatabaseHandler storage, keyed by
 * quote id, in one step. Copy and share use only the quote text; both share actions append the
 * same fixed promotional message, one through a chooser and one sent to a fixed package. The
 * position serves as both id and view type.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.hdviralvideos.mishtiiishonah.R;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.bt.hdviralvideos.mishtiiishonah.utils.ColorChooser;

import java.util.List;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.QuotesViewHolder> {
    private static final String TAG = "QuotesAdapter";

    /**
     * Holds the toast from the last favourite or copy tap in any row. It is cancelled first, so a
     * new message replaces it.
     */
    Toast toast;

    public static class QuotesViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        RelativeLayout rl;
        TextView quotepre;
        TextView author;
        ImageView copyImg;
        ImageView likeImg;
        ImageView shareImg;
        ImageView shareWImg;

        /**
         * Mirrors the Quote's like flag for this card. Bind only ever sets it to true, and the
         * heart tap flips it.
         */
        boolean like=false;

        QuotesViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            rl = itemView.findViewById(R.id.topPanel);
            quotepre = itemView.findViewById(R.id.quotepre);
            author = itemView.findViewById(R.id.author);
            copyImg = itemView.findViewById(R.id.image_copy);
            likeImg =  itemView.findViewById(R.id.image_heart);
            shareImg =  itemView.findViewById(R.id.image_share);
            shareWImg =  itemView.findViewById(R.id.image_whatsapp);
        }
    }

    List<Quote> quotes;

    public QuotesAdapter(List<Quote> quotes) {
        this.quotes = quotes;
        // Because getItemId returns the position, ids mark slots rather than quotes, and they stay
        // valid only while the list order does.
        setHasStableIds(true);
    }

    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only rebound at the position
        // it was built for.
        return position;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public QuotesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_activity, viewGroup, false);
        return new QuotesViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(QuotesViewHolder holder) {
    }

    @Override
    public void onBindViewHolder( final QuotesViewHolder holder, final int position) {
        holder.quotepre.setText(quotes.get(position).quote);
        holder.author.setText(quotes.get(position).author);
        // The colour is fetched on every bind and is not stored with the Quote, so it may differ
        // when the card is bound again.
        holder.rl.setBackgroundColor(ColorChooser.getRandomColor("800"));

        if(quotes.get(position).like){
            holder.like=true;
            holder.likeImg.setImageDrawable(holder.likeImg.getResources().getDrawable(R.drawable.ic_heart_red_fill));
        }
        // The listener captures the bound position and holder. Liking and unliking both update the
        // icon, holder, Quote and storage, but only liking shows a toast.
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
                    quotes.get(position).like = true;
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    db.updateQuoteLike(quotes.get(position).id);
                }
                else {
                    holder.likeImg.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_heart_border));
                    holder.like = false;
                    quotes.get(position).like = false;
                    DatabaseHandler db = new DatabaseHandler(v.getContext());
                    db.updateQuoteDislike(quotes.get(position).id);
                }
            }
        });

        holder.copyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the quote text goes on the clipboard; the author is left out.
                ClipData clip = ClipData.newPlainText("", quotes.get(position).quote);
                clipboard.setPrimaryClip(clip);
                if(toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(v.getContext(),"Text Copied to clipboard", Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        holder.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the quote followed by a fixed promotional message, without
                // the author.
                sendIntent.putExtra(Intent.EXTRA_TEXT,quotes.get(position).quote+"\nHappy Valentine's Week\nGet latest valentine's week greetings, quotes, images on our app\nhttps://play.google.com/store/apps/details?id=com.val.android.valentine");
                sendIntent.setType("text/plain");
                v.getContext().startActivity(Intent.createChooser(sendIntent, "Share Quote"));
            }
        });

        holder.shareWImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(position).quote+"\nHappy Valentine's Week\nGet latest valentine's week greetings, quotes, images on our app\nhttps://play.google.com/store/apps/details?id=com.val.android.valentine");
                sendIntent.setType("text/plain");
                // The intent is bound to a fixed package and started without a chooser, so the
                // share goes straight to that app.
                sendIntent.setPackage("com.whatsapp");
                v.getContext().startActivity(sendIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

/*
 * Shows quotes from the local database in a two-column staggered grid. Arguments select the set: a
 * CATEGORY string first, then the LIKE flag for liked quotes, otherwise every quote in random
 * order. An empty result reveals the tv message view. onCreateView runs layout setup, loading and
 * adapter creation in that order, because the later steps use rv and quotes.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bt.hdviralvideos.mishtiiishonah.View.Quote;
import com.bt.hdviralvideos.mishtiiishonah.View.QuotesAdapter;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;

import java.util.Collections;
import java.util.List;

public class QuoteFragment extends Fragment  {

    private static final String TAG = "QuoteFragment";
    private Context mContext = getContext();

    private List<Quote> quotes;

    private RecyclerView rv;
    private View view;

    private String category = null;
    private boolean like = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_quotes, container, false);

        Bundle b = getArguments();
        if(b!=null) {
            category = b.getString("CATEGORY");
            like = b.getBoolean("LIKE");
        }
        Log.d(TAG, "category onCreateView is"+ category);
        setupLayoutManager();
        initializeData();
        initializeAdapter();

        return view;
    }

    private void initializeData(){
        DatabaseHandler db = new DatabaseHandler(view.getContext());
        if(category != null)quotes = db.returnCategoryQuotes(category);
        else if(like)quotes = db.returnLikedQuotes();
        else {
            quotes = db.returnQuotes();
            // Only the full list is shuffled, so its order changes each time the view is created;
            // category and liked lists keep the order the database returns.
            Collections.shuffle(quotes);
        }

        // An empty list still gets an adapter; only the message view becomes visible.
        if(quotes.size()<=0)view.findViewById(R.id.tv).setVisibility(View.VISIBLE);
        }

    private void initializeAdapter(){
        QuotesAdapter adapter = new QuotesAdapter(quotes);

        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setupLayoutManager() {
        // Two vertical columns; cards of different heights pack into whichever column is shorter
        // instead of aligning in rows.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv=view.findViewById(R.id.rv);
        rv.setLayoutManager(gridLayoutManager);
    }
}

/*
 * Shows a vertical list of images loaded synchronously from the local database when the view is
 * created. Arguments choose the set: a CATEGORY string picks that category's images, otherwise a
 * LIKE flag of true picks liked ones, otherwise all images are shown. An empty result reveals the
 * tv message view.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bt.hdviralvideos.mishtiiishonah.View.Image;
import com.bt.hdviralvideos.mishtiiishonah.View.ImagesAdapter;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;

import java.util.List;

public class ImagesFragment extends Fragment  {

    private List<Image> images;

    private RecyclerView rv;
    private View view;

    private Context mContext;

    /**
     * With no arguments, both defaults lead initializeData to load every image.
     */
    private String category = null;
    private boolean like = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_image, container, false);


        Bundle b = getArguments();
        if(b!=null) {
            category = b.getString("CATEGORY");
            like = b.getBoolean("LIKE");
        }

        // setupLayoutManager builds its layout manager from mContext, so mContext is assigned
        // first.
        mContext = view.getContext();

        setupLayoutManager();
        initializeData();
        initializeAdapter();

        return view;
    }

    private void initializeData(){
        DatabaseHandler db = new DatabaseHandler(view.getContext());
        // A category wins over the LIKE flag when both are given.
        if(category != null)images = db.returnCategoryImages(category);
        else if(like)images=db.returnLikedImages();
        else images = db.returnImages();

        // The adapter is still set on an empty list; only the message view changes.
        if(images.size()<=0)view.findViewById(R.id.tv).setVisibility(View.VISIBLE);
    }

    private void initializeAdapter(){
        ImagesAdapter adapter = new ImagesAdapter(images);

        rv.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        rv=view.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        // The list's own size does not change with its item contents.
        rv.setHasFixedSize(true);
    }
}

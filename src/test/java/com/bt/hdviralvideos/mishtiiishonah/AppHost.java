package com.bt.hdviralvideos.mishtiiishonah;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host here, not a test: starts the app as the launcher does (the splash, then the home
 * screen) and prints what the home screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        CategoriesActivity home = Robolectric.buildActivity(CategoriesActivity.class, TestSupport.splash()).setup().get();
        final RecyclerView rv = home.findViewById(R.id.rv);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        System.out.println(home.getSupportActionBar().getTitle());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(row, i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.textHeader)).getText() + " | "
                    + ((TextView) row.itemView.findViewById(R.id.textHeaderLikes)).getText());
        }
    }
}

/*
 * Runs the main video screen in one of three modes taken from the "callfrom" extra, with "home"
 * used when it is absent. Home and trending fill the RecyclerView from a Parse query, and liked
 * fills it from the local database. onCreate wires the views and reads the mode, then gridSetup
 * picks the data source; fetchParse replaces list and builds the adapter. After that, scrolling in
 * home mode only calls loadNextData, which appends older pages keyed on lastSerial. A ViewPager
 * holds a quotes page and an images page, and back presses ask for a store rating until the
 * RatingGiven preference is set.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.bt.hdviralvideos.mishtiiishonah.View.EndlessRecyclerViewScrollListener;
import com.bt.hdviralvideos.mishtiiishonah.View.Person;
import com.bt.hdviralvideos.mishtiiishonah.View.Video;
import com.bt.hdviralvideos.mishtiiishonah.View.VideoAdapterNewCopy;
import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.bt.hdviralvideos.mishtiiishonah.utils.BottomNavigationHelper;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class CategoriesActivity extends AppCompatActivity {

    private static final String TAG = "CategoriesActivity";
    private Context mContext = this;
    /**
     * Page size for the first home fetch and for every later page; trending asks for 20 instead.
     */
    private static final int fetchSize = 10;

    /**
     * Index of the bottom navigation item that is shown checked while this screen is open.
     */
    private static final int ACTIVITY_NUM = 1;

    private ViewPager mViewPager;
    private RelativeLayout mRelativeLayout;
    VideoAdapterNewCopy videoAdapterNew;

    /**
     * One of "home", "trending" or "liked"; every check interns both sides, so == compares by
     * content.
     */
    String launchButton;

    private RecyclerView rv;

    private EndlessRecyclerViewScrollListener scrollListener;

    private List<Person> persons;

    public Interstitial interstitial_Ad;

    Bundle b;

    SharedPreferences sharedPreferences;
    Boolean ratingGiven;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        mViewPager = findViewById(R.id.container);
        mRelativeLayout = findViewById(R.id.topView);
        progressBar = findViewById(R.id.bar);
        setupBottomNavigationView();

        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();

        sharedPreferences = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        // Read once here; the Rate button updates both the preference and this field, so later
        // back presses skip the dialog.
        ratingGiven = sharedPreferences.getBoolean("RatingGiven",false);

        // rv must exist before gridSetup, because initializeAdapter sets the adapter on it.
        setupLayoutManager();
        b = getIntent().getExtras();
            if (b != null && b.getString("callfrom") !=null) {
                launchButton = b.getString("callfrom");
            }else{
                launchButton = "home";
            }

        // setIcon, setupViewPager and gridSetup all branch on launchButton, so they run only after
        // it is set.
        setIcon();
        setupViewPager();

        gridSetup();

    }

    private void setupLayoutManager() {
        rv=findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                if(launchButton.intern()=="home".intern()) {
                    loadNextData(view);
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        rv.addOnScrollListener(scrollListener);
    }

    /**
     * SerialNo of the last row from the most recent query; it stays -1 until the first fetch
     * succeeds, which keeps loadNextData idle.
     */
    private int lastSerial=-1;

    private void loadNextData(RecyclerView view) {

        // lastSerial must be at least 2 because the next query asks for serials below it and no
        // lower than 1. A serial of 0 on the last item means the placeholder is already there and
        // a load is pending, so repeated scroll callbacks start no second query.
        if(lastSerial >= 2 && list.get(list.size()-1).getSerial()!=0 ){
            // Placeholder item shown while the next page loads
            list.add(new Video("","",0));

            // Posting defers the insert notification until the current scroll callback has
            // returned.
            view.post(new Runnable() {
                @Override
                public void run() {

                    videoAdapterNew.notifyItemRangeInserted(list.size() - 1, 1);
                }
            });
            final ArrayList<Video> listVideo = new ArrayList<>();
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(getResources().getString(R.string.table_name));
            // Example: with lastSerial 25 the query returns serials 24 downward, at most 10 rows;
            // with contiguous serials that is 24 to 15, and lastSerial becomes 15.
            query.whereLessThan("SerialNo",lastSerial);
            query.whereGreaterThanOrEqualTo("SerialNo",1);
            query.orderByDescending("SerialNo");
            query.setLimit(fetchSize);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        for (int i = 0; i < objects.size(); i++) {
                            // Rows lacking YoutubeID or Title are left out, and missing Likes or
                            // Views counts become 0.
                            if (objects.get(i).containsKey("YoutubeID") && objects.get(i).containsKey("Title")) {
                                Video video = new Video(objects.get(i).get("YoutubeID").toString(), objects.get(i).get("Title").toString(), objects.get(i).getInt("SerialNo"));
                                if(objects.get(i).containsKey("Likes"))video.setLikes(objects.get(i).getInt("Likes"));
                                else video.setLikes(0);
                                if(objects.get(i).containsKey("Views"))video.setViews(objects.get(i).getInt("Views"));
                                else video.setViews(0);
                                listVideo.add(video);
                            }
                            // Advances on the final row even when it is skipped, so the next page
                            // starts below it.
                            if(i==objects.size()-1)lastSerial = objects.get(i).getInt("SerialNo");
                        }

                        // The placeholder is the last element, so it is removed first and the real
                        // rows follow the earlier ones directly.
                        list.remove(list.size()-1);
                        videoAdapterNew.notifyItemRangeRemoved(videoAdapterNew.getItemCount(), 1);

                        list.addAll(listVideo);
                        // Example: 10 items remain after removal and 8 arrive, so the list holds
                        // 18 and the insert starts at 18 - 8 = 10 with a count of 8.
                        videoAdapterNew.notifyItemRangeInserted(list.size() - listVideo.size(), listVideo.size());
                    }
                    }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // While no rating is recorded, the dialog replaces the normal back action. Only Later
        // leaves the screen. Rate records the flag and opens the store page but stays here, so the
        // next back press exits directly.
        if(!ratingGiven) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle("Would you like to rate us")

                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sharedPreferences.edit().putBoolean("RatingGiven", true).apply();
                            ratingGiven = true;
                            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store page as a separate document task that is not kept in
                            // this app's history.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(goToMarket);
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CategoriesActivity.super.onBackPressed();
                        }
                    })

                    .setMessage("");

            dialog.show();
        }
        else{
            super.onBackPressed();
        }
    }

////////////////////////////////////Sets the Up bar///////////////////////////////////////////////////


    private void setIcon() {
        // The home logo is set first, so a launchButton value not matched below keeps it and the
        // current title.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_action_name);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        if(launchButton.intern() == "home".intern()) {
            getSupportActionBar().setTitle(" Home");

        }
        else if(launchButton.intern() == "trending".intern()) {
            getSupportActionBar().setTitle("Trending");
            getSupportActionBar().setLogo(R.drawable.ic_categories);
        }
        else if(launchButton.intern() == "liked".intern()) {
            getSupportActionBar().setTitle(" Favourites");
            getSupportActionBar().setLogo(R.drawable.ic_heart_border);
        }

    }

    // The quotes and images pages. In liked mode both show only the liked ones.
    private void setupViewPager() {
        final Bundle args = new Bundle();
        // True only in liked mode; the fragments then load liked items instead of all items.
        args.putBoolean("LIKE", launchButton.intern() == "liked".intern());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the quotes page and position 1 the images page, matching the count
                // of 2 below.
                Fragment fragment = position == 0 ? new QuoteFragment() : new ImagesFragment();
                // Both fragments share this Bundle, which has no CATEGORY key, so each shows
                // either liked items or all items.
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    //Bottom Navigation View Setup
    private void setupBottomNavigationView(){
        Log.d(TAG, "setupBottomNavigationView: setting up BottomNavigationView");
        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.bottom_navigation);
        BottomNavigationHelper.setupBottomNavigationView(bottomNavigationViewEx);
        BottomNavigationHelper.enableNavigation(mContext,this, bottomNavigationViewEx);
        Menu menu = bottomNavigationViewEx.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }

    ArrayList<Video> rl,list;

    public ArrayList<Video> gridSetup(){

        // Home and trending load asynchronously, and the adapter is set later in the query
        // callback; liked mode loads synchronously from the database.
        if (launchButton.intern() == "home".intern()||launchButton.intern() == "trending".intern())
          {
              fetchParse();
          }

        // Like Videos
        else if(launchButton.intern() == "liked".intern())
          {
              DatabaseHandler db = new DatabaseHandler(this);
              list = db.returnLikedVideos();

              // An empty liked list still gets an adapter, and the noFav view is shown on top.
              if(list.size()<1)findViewById(R.id.noFav).setVisibility(View.VISIBLE);
              initializeAdapter();
          }
        return rl;
    }

    // Menu selector

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menumain, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch only launches another activity, and every case then falls through to the
        // superclass.
        if(item.getItemId() == R.id.rateus){
            final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(goToMarket);
        }
        else if(item.getItemId() == R.id.share){
            try{
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the app's store link followed by a one-line invitation.
                String sharebody = "http://play.google.com/store/apps/details?id="+this.getPackageName() + "\nDownload this amazing app to watch latest Jana Velmor videos.";
                String sharesub = "Download this amazing app to watch latest Jana Velmor videos.";


                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharesub);

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharebody);

                // Any exception from building or starting the chooser is caught and ignored.
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
            catch (Exception e){

            }
        }
        else if(item.getItemId() == R.id.more){
            // Opens a store search for the publisher's other apps.
            final Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(goToMarket);
        }


        return super.onOptionsItemSelected(item);
    }

    private void fetchParse(){
        final ArrayList<Video> listVideo = new ArrayList<>();

        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(getResources().getString(R.string.table_name));
        query.whereGreaterThanOrEqualTo("SerialNo",1);
        // Trending takes the 20 most viewed rows; home takes the 10 highest serials, which
        // loadNextData then continues below.
        if(launchButton.intern() == "trending".intern()){
            query.orderByDescending("Views");
            query.setLimit(20);
        }
        else{
            query.orderByDescending("SerialNo");
            query.setLimit(fetchSize);
        }

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i).containsKey("YoutubeID") && objects.get(i).containsKey("Title")) {
                            Video video = new Video(objects.get(i).get("YoutubeID").toString(), objects.get(i).get("Title").toString(), objects.get(i).getInt("SerialNo"));
                            if(objects.get(i).containsKey("Likes"))video.setLikes(objects.get(i).getInt("Likes"));
                            else video.setLikes(0);
                            if(objects.get(i).containsKey("Views"))video.setViews(objects.get(i).getInt("Views"));
                            else video.setViews(0);
                            listVideo.add(video);
                        }
                        // lastSerial is set in both modes, but only home mode reads it, to seed
                        // pagination.
                        if(i==objects.size()-1)lastSerial = objects.get(i).getInt("SerialNo");
                    }
                    // list is replaced only on success. On failure the progress bar goes away,
                    // a message shows and no adapter is set.
                    list = listVideo;

                    initializeAdapter();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Unable to load videos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    private void initializeAdapter(){
        // Each call hides the progress bar and replaces any earlier adapter with a new one over
        // the current list.
        progressBar.setVisibility(View.GONE);
        videoAdapterNew = new VideoAdapterNewCopy(list,launchButton,this);
        rv.setAdapter(videoAdapterNew);
    }
}

/*
 * Splash screen that shows a bundled image, sets up the shared image loader and the local
 * database, then after about one second opens CategoriesActivity and finishes. The loader is set
 * up before the image is requested, and the database work happens on the main thread before the
 * delayed start is posted.
 */
package com.bt.hdviralvideos.mishtiiishonah;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bt.hdviralvideos.mishtiiishonah.database.DatabaseHandler;
import com.bt.hdviralvideos.mishtiiishonah.utils.UniversalImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class LandingActivity extends AppCompatActivity {
    private static final String TAG = "LandingActivity";

    private Context mContext = this;

    /**
     * Static, so it is shared by every instance; the runnable loops while it is true, and onCreate
     * clears it after posting.
     */
    public static boolean active = true;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing);

        ImageView iv=findViewById(R.id.iv);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        // ImageLoader has to be initialised before any image is displayed, so this comes before
        // setImage.
        initImageLoader();
        UniversalImageLoader.setImage("assets://rep.jpg",iv,null,"");

        // Runs before the main screen starts; that screen and its pages read from this database.
        initializeDatabase();

        // Open the main screen after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                while(active){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(mContext, CategoriesActivity.class);
                startActivity(intent);
                // Finishing removes the splash, so back from the main screen does not return here.
                finish();
            }
        }, 1000);
        active = false;
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the second is up opens no main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initImageLoader(){
        UniversalImageLoader universalImageLoader = new UniversalImageLoader(mContext);
        ImageLoader.getInstance().init(universalImageLoader.getConfig());
    }

    public void initializeDatabase() {

        DatabaseHandler myDbHelper = new DatabaseHandler(LandingActivity.this);

        try {

            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            // The IOException becomes an Error that is not caught here, so startup stops when the
            // database cannot be created.
            throw new Error("Unable to create database");

        }
    }
}

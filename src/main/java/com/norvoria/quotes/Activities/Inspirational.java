/*
 * Loads the inspirational quotes once from the Realtime Database path quotes/inspirational and
 * shows them in a grid. onCreate may lock the screen to portrait, sets
 * ManageMyQuotes.IS_MANAGE_QUOTES to false, chooses three or five columns by orientation and sets
 * a banner ad before calling loadData. Data goes only through loadData: when online, a single read
 * fills imageList, reverses it and hands it to a new ImageAdapter; when offline, a Snackbar that
 * stays up offers a Retry that calls loadData again. The number of quotes loaded is saved under
 * the key Inspirational in the default shared preferences.
 */
package com.norvoria.quotes.Activities;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Core.AudienceNetworkInitializeHelper;
import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.quotes.Support.ConnectionDetector;
import com.norvoria.quotes.Support.Utils;
import com.norvoria.sinhalaquotes.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class Inspirational extends AppCompatActivity {
    private static final String TAG = "InspirationalActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private ProgressBar mProgressCircle;
    private DatabaseReference mDatabaseRef;
    /**
     * Filled only by the single-read callback and then passed to the adapter as it is.
     */
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private RelativeLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        // When the portrait_only resource is true, the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        //set back to false
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        layout = findViewById(R.id.layout);

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // The RecyclerView's size does not depend on its content, so adapter changes skip a full
        // layout pass.
        mRecyclerView.setHasFixedSize(true);
        //change the view for landscape mode and portrait mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape gets five columns and portrait gets three.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        mProgressCircle = findViewById(R.id.progress_indicator);
        imageList = new ArrayList<>();

        // Points at the quotes node; the inspirational child is read in loadData.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference().child("quotes");
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(Inspirational.this, findViewById(R.id.banner_ad));
        loadData();


    }

    /**
     * Checks the connection on every call, so each Retry uses the current network state.
     */
    private boolean isInternetOn(ConnectionDetector detector) {
        // get Internet status
        return detector.IsInternetConnected();
    }

    private void loadData() {

        if (isInternetOn(detector)) {
            mProgressCircle.setVisibility(View.VISIBLE);

            // addListenerForSingleValueEvent reads the value once and removes itself, so quotes
            // added on the server later are not shown until loadData runs again.
            mDatabaseRef.child("inspirational").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Maps the child onto ImageList by its field names; the key comes from
                        // outside the value, so it is set as the name afterwards.
                        ImageList images = postSnapshot.getValue(ImageList.class);
                        images.setName(postSnapshot.getKey());
                        imageList.add(images);

                    }
                    // Children arrive sorted by key, so reversing puts the last key first: keys
                    // k1, k2, k3 show as k3, k2, k1.
                    Collections.reverse(imageList);
                    // Saved before the adapter is created; with 8 children, Inspirational holds 8.
                    // apply returns at once and writes in the background.
                    setIntSharedPreferences("Inspirational", imageList.size());
                    mAdapter = new ImageAdapter(Inspirational.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);
                    mProgressCircle.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On a cancelled read, the progress bar is hidden and a short message is
                    // shown, with no Retry action.
                    Log.d(TAG, "Error Load");
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();

                }
            });

        } else {
            mProgressCircle.setVisibility(View.INVISIBLE);

            // The Snackbar stays until it is dismissed or Retry is pressed; Retry checks the
            // connection again before loading.
            final Snackbar snack = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });

            snack.setActionTextColor(getResources().getColor(R.color.snack_bar_action_color));
            snack.show();
        }
    }

    /**
     * Uses the default shared preferences, so readers of the Inspirational count must look there
     * rather than in a named file.
     */
    private void setIntSharedPreferences(String preferenceName, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        editor.putInt(preferenceName, value);
        editor.apply();
    }
}

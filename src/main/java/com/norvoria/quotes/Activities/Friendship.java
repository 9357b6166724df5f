/*
 * Loads the friendship quotes once from the Firebase Realtime Database path quotes/friendship and
 * shows them in a grid, last child first. onCreate locks the screen to portrait when the
 * portrait_only resource is true, sets ManageMyQuotes.IS_MANAGE_QUOTES to false, picks the column
 * count by orientation and sets a banner ad, then calls loadData. loadData checks the connection
 * first. When online, it reads the node and fills imageList. When offline, it shows a Snackbar
 * that stays up, and its Retry button calls loadData again. After a successful read, the number of
 * quotes is saved in the default shared preferences under the key Friendship.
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

public class Friendship extends AppCompatActivity {

    private static final String TAG = "FriendshipActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private ProgressBar mProgressCircle;
    private DatabaseReference mDatabaseRef;
    /**
     * Created once in onCreate and filled only inside onDataChange, before it is given to the
     * adapter.
     */
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        // portrait_only is a boolean resource, so its value can change with resource qualifiers;
        // when it is true, the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        AudienceNetworkInitializeHelper.initialize(this);

        //set back to false
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        layout = findViewById(R.id.layout);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // Tells RecyclerView that changes to the adapter's content do not change its own size, so
        // it can skip measuring again.
        mRecyclerView.setHasFixedSize(true);
        //change the view for landscape mode and portrait mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Five columns in landscape and three in portrait.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mProgressCircle = findViewById(R.id.progress_indicator);

        imageList = new ArrayList<>();

        // Points at the quotes node; loadData reads its friendship child.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference().child("quotes");
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(Friendship.this, findViewById(R.id.banner_ad));

        loadData();


    }

    /**
     * Asks ConnectionDetector on each call, so a Retry tap checks the current connection again
     * instead of reusing an earlier result.
     */
    private boolean isInternetOn(ConnectionDetector detector) {
        // get Internet status
        return detector.IsInternetConnected();
    }

    private void loadData() {

        if (isInternetOn(detector)) {
            mProgressCircle.setVisibility(View.VISIBLE);

            // A single-value listener reads the node once and then stops listening, so later
            // changes on the server do not show up in this grid.
            mDatabaseRef.child("friendship").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Each child is mapped onto ImageList by its field names; the child's key
                        // is not part of that value, so setName stores it separately.
                        ImageList images = postSnapshot.getValue(ImageList.class);
                        images.setName(postSnapshot.getKey());
                        imageList.add(images);
                    }
                    // The snapshot gives children in key order, so reversing shows the last key
                    // first: keys a, b, c appear as c, b, a.
                    Collections.reverse(imageList);
                    mAdapter = new ImageAdapter(Friendship.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    // Stores the count once the grid is filled; with 12 children, the preference
                    // Friendship holds 12. apply writes to disk in the background.
                    setIntSharedPreferences("Friendship", imageList.size());

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // When the read is cancelled, the error is only logged and shown in a short
                    // Snackbar; unlike the offline branch, there is no Retry action.
                    Log.d(TAG, "Error Load");
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();

                }
            });

        } else {
            mProgressCircle.setVisibility(View.INVISIBLE);

            // LENGTH_INDEFINITE keeps the Snackbar up until it is dismissed or Retry is tapped;
            // Retry runs the connection check and the load again.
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
     * Writes to the app's default preferences, not a named file, so any code that reads these
     * counts must read the default preferences with the same key.
     */
    private void setIntSharedPreferences(String preferenceName, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        editor.putInt(preferenceName, value);
        editor.apply();
    }

}

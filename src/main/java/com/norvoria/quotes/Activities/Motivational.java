/*
 * Shows every entry under "quotes/motivational" as a grid, greatest key first. onCreate locks
 * orientation if the portrait_only resource says so, picks the grid width, points mDatabaseRef at
 * the "quotes" node and calls loadData. loadData reads the "motivational" child once when
 * connected, reverses the items, stores their count in default preferences under "Motivational"
 * and only then installs the adapter; when offline it offers a Retry that calls loadData again. It
 * also clears the static ManageMyQuotes.IS_MANAGE_QUOTES flag.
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

public class Motivational extends AppCompatActivity {

    private static final String TAG = "MotivationActivity";
    private RecyclerView mRecyclerView;
    private ImageAdapter mAdapter;
    private DatabaseReference mDatabaseRef;
    private ArrayList<ImageList> imageList;
    private ConnectionDetector detector;
    private ProgressBar mProgressCircle;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Cleared here because the flag is static and ManageMyQuotes sets it to true; without this
        // it would keep the value left by an earlier ManageMyQuotes screen.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        layout = findViewById(R.id.layout);

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(true);
        // Five columns in landscape, three otherwise, decided once from the configuration at
        // creation.
        if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE ) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mProgressCircle = findViewById(R.id.progress_indicator);
        imageList = new ArrayList<>();
        // The reference already points at "quotes", so loadData's child("motivational") reads
        // quotes/motivational.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference().child("quotes");
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(Motivational.this, findViewById(R.id.banner_ad));

        loadData();
    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    private void loadData() {

        if (isInternetOn(detector)) {
            mProgressCircle.setVisibility(View.VISIBLE);
            // One read with no filter or limit: the whole node is fetched and the listener
            // detaches after this result.
            mDatabaseRef.child("motivational").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageList upload = postSnapshot.getValue(ImageList.class);
                        // The node key becomes the item's name through setName, since getValue
                        // does not carry the key.
                        upload.setName(postSnapshot.getKey());
                        imageList.add(upload);
                    }

                    // Children come in ascending key order; reversing gives the greatest key
                    // first, so keys q1, q2, q3 display as q3, q2, q1.
                    Collections.reverse(imageList);
                    // An empty node still stores 0 and installs an adapter over the empty list.
                    setIntSharedPreferences("Motivational", imageList.size());

                    mAdapter = new ImageAdapter(Motivational.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);
                    mProgressCircle.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d(TAG, "Error Load");
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            // With no connection nothing is fetched; the indefinite snackbar keeps its Retry
            // action available, and each retry checks the connection before querying.
            mProgressCircle.setVisibility(View.INVISIBLE);
            Snackbar snackbar = Snackbar
                    .make(layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });

            snackbar.setActionTextColor(getResources().getColor(R.color.snack_bar_action_color));
            snackbar.show();
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * main thread does not wait.
     */
    private void setIntSharedPreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);

        editor.apply();
    }
}

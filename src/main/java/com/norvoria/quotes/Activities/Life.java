/*
 * Shows the quotes stored under quotes/life in the Firebase Realtime Database as an image grid,
 * with five columns in landscape and three otherwise. onCreate wires up the views, a reference to
 * the quotes node and a ConnectionDetector, and calls loadData last because loadData uses each of
 * them. When online, loadData reads the life branch once and turns each child into an ImageList
 * named by its key. It then reverses the list, saves its size in the default SharedPreferences
 * under "Life" and hands the list to an ImageAdapter. When offline, it shows a Snackbar whose
 * Retry action runs loadData again.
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

public class Life extends AppCompatActivity {

    private static final String TAG = "LifeActivity";
    private ImageAdapter mAdapter;
    /**
     * Filled only in onDataChange; the adapter receives this same list instance.
     */
    private ArrayList<ImageList> imageList;
    private DatabaseReference mDatabaseRef;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressCircle;
    private RelativeLayout layout;
    private ConnectionDetector detector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        //Fix screen orientation to portrait mode when the resources require it
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /*Setting up is user quotes page for usual quotes list adapter
         Managing quotes side quotes are displayed differently*/

        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        // Root view that both failure Snackbars attach to, so it must be found before loadData
        // runs.
        layout = findViewById(R.id.layout);

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip a
        // full relayout on item updates.
        mRecyclerView.setHasFixedSize(true);
        //Landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        else
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Assigned before loadData, which shows or hides it on every path.
        mProgressCircle = findViewById(R.id.progress_indicator);

        imageList = new ArrayList<>();
        // Points at the quotes node; loadData goes one level further down, to the life child.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference().child("quotes");
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(this, findViewById(R.id.banner_ad));

        loadData();

    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    private void loadData() {

        //check for internet connection
        if (isInternetOn(detector)) {

            // Shown while the read is pending and hidden again in both callbacks.
            mProgressCircle.setVisibility(View.VISIBLE);

            // A single-value listener fires once with the whole life subtree and is then removed,
            // so the grid does not follow later database changes.
            mDatabaseRef.child("life").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageList upload = postSnapshot.getValue(ImageList.class);
                        upload.setName(postSnapshot.getKey());   //sets unique key value created by firebase
                        imageList.add(upload);
                    }
                    // Reverses the order the database returned; children read as a, b, c end up
                    // listed c, b, a.
                    Collections.reverse(imageList);

                    // Records how many quotes were loaded; for example, twelve children store 12
                    // under the key Life, which sits in the same default preferences file as the
                    // other topics' counts.
                    setIntSharedPreferences("Life", imageList.size());

                    // The adapter is built only after the list is complete, so the grid is filled
                    // in one step.
                    mAdapter = new ImageAdapter(Life.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);

                    mProgressCircle.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, "Error Load");
                    // On a cancelled read the list and adapter are left untouched; only the
                    // spinner goes away and a message is shown.
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {

            mProgressCircle.setVisibility(View.INVISIBLE);

            // LENGTH_INDEFINITE keeps the bar visible until it is dismissed or its action is
            // tapped.
            Snackbar snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rechecks the connection; if the device is still offline, a fresh
                            // Snackbar with the same Retry action appears.
                            loadData();
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.snack_bar_action_color));
            snackbar.show();
        }

    }

    /**
     * Stores an int. apply() updates memory at once and writes to disk in the background.
     */
    private void setIntSharedPreferences(String preferenceName, int number) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt(preferenceName, number);
        editor.apply();
    }


}

/*
 * Builds a grid of recent quotes from Firebase, choosing the source by
 * MainActivity.APP_STATE_DEBUG. onCreate locks orientation if portrait_only is set, sets the
 * column count, holds the root reference and calls loadData once. On one path loadData reads the
 * "recent" node whole and reverses it; on the other it chains five limited category reads that all
 * append into the same imageList, installing the adapter only after the last succeeds. Offline, it
 * shows a Retry action that reruns loadData. No progress indicator is used and, unlike the sibling
 * screens, ManageMyQuotes.IS_MANAGE_QUOTES is not touched.
 */
package com.norvoria.quotes.Activities;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecentlyAdded extends AppCompatActivity {

    private static final String TAG = "RecentActivity";
    private RecyclerView mRecyclerView;
    /**
     * Shared by all the nested callbacks; each one appends to it, and the adapter receives this
     * same list object.
     */
    private ArrayList<ImageList> imageList;
    private DatabaseReference mDatabaseRef;
    private ConnectionDetector detector;
    private ImageAdapter mAdapter;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        layout = findViewById(R.id.layout);

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // false lets the RecyclerView re-measure itself when the adapter contents change.
        mRecyclerView.setHasFixedSize(false);
        // Five columns in landscape, three otherwise, fixed at creation; 50 items fill 10 rows in
        // landscape and 17 otherwise.
        if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE ) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        imageList = new ArrayList<>();
        // Root reference, so each read below names its full path from the top, such as
        // quotes/motivational.
        mDatabaseRef = FirebaseDatabase.getInstance().getReference();
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(RecentlyAdded.this, findViewById(R.id.banner_ad));

        loadData();
    }

    /**
     * Uses the detector that onCreate creates before calling loadData, so that order must hold.
     */
    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    private void loadData() {
        if (isInternetOn(detector)) {
            // MainActivity.APP_STATE_DEBUG picks the source. True reads the whole "recent" node.
            // False builds the list from the five category nodes. Only the true branch stores a
            // count in preferences, under "Recent".
            if (MainActivity.APP_STATE_DEBUG) {
                // A single unfiltered read of "recent"; the listener detaches after one result, so
                // the grid does not follow later changes.
                mDatabaseRef.child("recent").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ImageList upload = postSnapshot.getValue(ImageList.class);
                            // setName stores the node key, since getValue does not carry it.
                            upload.setName(postSnapshot.getKey());
                            imageList.add(upload);
                        }

                        // The whole list is reversed in one step, so keys r1, r2, r3 display as
                        // r3, r2, r1.
                        Collections.reverse(imageList);
                        // Stored before the adapter is set; an empty node stores 0.
                        setIntSharedPreferences("Recent", imageList.size());

                        mAdapter = new ImageAdapter(RecentlyAdded.this, imageList);
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.d(TAG, "Error Load");
                        Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                    }
                });
            } else {
                // limitToLast(10) keeps the ten children with the greatest keys, delivered in
                // ascending key order; a node with 4 children yields 4, so with all five nodes
                // full the list ends at 50 items.
                Query recentquery_motivational = mDatabaseRef.child("quotes").child("motivational").limitToLast(10);
                Query recentquery_inspirational = mDatabaseRef.child("quotes").child("inspirational").limitToLast(10);
                Query recentquery_life = mDatabaseRef.child("quotes").child("life").limitToLast(10);
                Query recentquery_love = mDatabaseRef.child("quotes").child("love").limitToLast(10);
                Query recentquery_friendship = mDatabaseRef.child("quotes").child("friendship").limitToLast(10);

                // The reads are chained, and each one starts only inside the previous one's
                // onDataChange. Items are therefore appended in a fixed order: motivational,
                // inspirational, life, love, friendship. If any read is cancelled, the later ones
                // never start, no adapter is set and a message shows.
                recentquery_motivational.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // start is the list size before this batch, so subList(start, size) covers
                        // only the new items; when the node is empty the range is empty and
                        // reverse does nothing.
                        int start = imageList.size();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ImageList upload = postSnapshot.getValue(ImageList.class);
                            upload.setName(postSnapshot.getKey());
                            imageList.add(upload);
                        }

                        // Only the batch just added is reversed, and so after every later batch:
                        // each category shows newest first. For example, [m1, m2] becomes
                        // [m2, m1]; appending i1, i2 gives [m2, m1, i1, i2], which becomes
                        // [m2, m1, i2, i1].
                        Collections.reverse(imageList.subList(start, imageList.size()));

                        // Started only after the motivational items are appended and reversed, so
                        // inspirational items always follow them in imageList.
                        recentquery_inspirational.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Each callback declares its own start, shadowing the outer one,
                                // and reads the size at the moment its own data arrives.
                                int start = imageList.size();
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    ImageList upload = postSnapshot.getValue(ImageList.class);
                                    upload.setName(postSnapshot.getKey());
                                    imageList.add(upload);
                                }

                                Collections.reverse(imageList.subList(start, imageList.size()));

                                // Third read; by now imageList holds up to 20 items from the first
                                // two categories.
                                recentquery_life.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        int start = imageList.size();
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            ImageList upload = postSnapshot.getValue(ImageList.class);
                                            upload.setName(postSnapshot.getKey());
                                            imageList.add(upload);
                                        }

                                        Collections.reverse(imageList.subList(start, imageList.size()));

                                        // Fourth read; up to 30 items are already in place.
                                        recentquery_love.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                int start = imageList.size();
                                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                    ImageList upload = postSnapshot.getValue(ImageList.class);
                                                    upload.setName(postSnapshot.getKey());
                                                    imageList.add(upload);
                                                }

                                                Collections.reverse(imageList.subList(start, imageList.size()));

                                                // Last read; only its success leads to an adapter
                                                // being set.
                                                recentquery_friendship.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        int start = imageList.size();
                                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                            ImageList upload = postSnapshot.getValue(ImageList.class);
                                                            upload.setName(postSnapshot.getKey());
                                                            imageList.add(upload);
                                                        }

                                                        Collections.reverse(imageList.subList(start, imageList.size()));

                                                        // One adapter over all appended items; with 10, 10,
                                                        // 4, 0 and 10 results it shows 34 items,
                                                        // motivational first.
                                                        mAdapter = new ImageAdapter(RecentlyAdded.this, imageList);
                                                        mRecyclerView.setAdapter(mAdapter);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        // Reached after four successful reads, so up to 40
                                                        // items remain in imageList here; no Retry is
                                                        // offered on this path.
                                                        Log.d(TAG, "Error Load");
                                                        Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                // Reached after three successful reads, so up to 30
                                                // items remain in imageList.
                                                Log.d(TAG, "Error Load");
                                                Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // Reached after two successful reads, so up to 20 items
                                        // remain in imageList.
                                        Log.d(TAG, "Error Load");
                                        Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Reached after one successful read, so up to 10 items remain in
                                // imageList.
                                Log.d(TAG, "Error Load");
                                Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // The first read failing leaves imageList empty; every cancel handler logs
                        // the same tag and message, so the log alone does not tell which category
                        // failed.
                        Log.d(TAG, "Error Load");
                        Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // Offline branch: no query starts and imageList stays empty, so Retry reruns loadData
            // from an empty list; the snackbar stays until its action is used.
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
     * apply updates in-memory preferences immediately and writes to disk asynchronously.
     */
    private void setIntSharedPreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);

        editor.apply();
    }
}

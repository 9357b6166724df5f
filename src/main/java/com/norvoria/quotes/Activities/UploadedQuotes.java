/*
 * Shows every entry under "user_quotes", with no filter on uuid, in a grid with the greatest key
 * first. onCreate sets up orientation, grid, the Firebase root reference and ads, then calls
 * loadData. When connected, loadData reads the node once, reverses the items, saves their count in
 * default preferences under "User Added" and installs a new ImageAdapter; when offline it offers a
 * Retry that calls loadData again. It clears the static ManageMyQuotes.IS_MANAGE_QUOTES flag,
 * which ManageMyQuotes sets to true.
 */
package com.norvoria.quotes.Activities;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

public class UploadedQuotes extends AppCompatActivity {

    private static final String TAG = "UploadedQuotesActivity";
    private RecyclerView mRecyclerView;
    private ArrayList<ImageList> imageList;
    private DatabaseReference mDatabaseRef;
    private ConnectionDetector detector;
    private ImageAdapter mAdapter;
    private ProgressBar mProgressCircle;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The flag is static, so clearing it here replaces the true left by an earlier
        // ManageMyQuotes screen.
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        layout = findViewById(R.id.layout);

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        // false lets the RecyclerView re-measure itself when the adapter contents change.
        mRecyclerView.setHasFixedSize(false);
        if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE ) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mProgressCircle = findViewById(R.id.progress_indicator);
        imageList = new ArrayList<>();
        mDatabaseRef = FirebaseDatabase.getInstance().getReference();
        detector = new ConnectionDetector(getApplicationContext());

        // The banner container is hidden on this screen, and an interstitial is set up through
        // Utils instead.
        LinearLayout linearLayout = findViewById(R.id.banner_ad);
        linearLayout.setVisibility(View.GONE);

        Utils.setFBInterstitialAds(this);

        loadData();
    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    private void loadData() {
        if (isInternetOn(detector)) {
            mProgressCircle.setVisibility(View.VISIBLE);
            // Unlike ManageMyQuotes, no orderByChild or equalTo is applied, so every child of
            // "user_quotes" is fetched once and the listener then detaches.
            mDatabaseRef.child("user_quotes").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageList upload = postSnapshot.getValue(ImageList.class);
                        upload.setName(postSnapshot.getKey());
                        imageList.add(upload);
                    }

                    // Ascending key order is reversed: keys u1, u2, u3 display as u3, u2, u1.
                    Collections.reverse(imageList);
                    // ManageMyQuotes writes its filtered count under the same key, so with 20
                    // entries here and 3 matching there, the stored value is 20 or 3 depending on
                    // which screen loaded last.
                    setIntSharedPreferences("User Added", imageList.size());

                    mAdapter = new ImageAdapter(UploadedQuotes.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);
                    mProgressCircle.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, "Error Load");
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                }
            });

        } else {
            // No query runs offline; Retry reruns loadData, and since nothing was appended on this
            // path imageList is still empty then.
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
     * apply updates memory first and writes to disk asynchronously, so the UI thread is not
     * blocked.
     */
    private void setIntSharedPreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);

        editor.apply();
    }
}

/*
 * Lists, in a grid, the "user_quotes" entries whose "uuid" child equals the value
 * DeviceUUID.getUUID gives for this activity. onCreate builds the views and the Firebase root
 * reference, then calls loadData once. When connected, loadData runs one query, fills imageList,
 * gives it to a new ImageAdapter and stores the item count in default preferences; when offline it
 * shows a Retry action that calls loadData again. It also sets the shared static flag
 * IS_MANAGE_QUOTES to true, which Motivational and UploadedQuotes set to false.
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
import com.norvoria.quotes.Support.DeviceUUID;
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

public class ManageMyQuotes extends AppCompatActivity {

    /**
     * Static, so one value is shared across activities; it holds whatever was last written by
     * ManageMyQuotes, Motivational or UploadedQuotes in onCreate.
     */
    public static boolean IS_MANAGE_QUOTES = true;
    private static final String TAG = "ManageMyQuotesActivity";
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

        IS_MANAGE_QUOTES = true;
        AudienceNetworkInitializeHelper.initialize(this);

        layout = findViewById(R.id.layout);
        mRecyclerView = findViewById(R.id.image_recycle_view);
        mRecyclerView.setHasFixedSize(true);

        // Columns follow the orientation at creation: five in landscape, three otherwise, so 12
        // quotes fill 3 rows in landscape and 4 otherwise.
        if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE ) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mProgressCircle = findViewById(R.id.progress_indicator);
        // Starts empty, and loadData reruns only from the Retry action, which appears only when
        // nothing was fetched, so items are not appended twice.
        imageList = new ArrayList<>();
        mDatabaseRef = FirebaseDatabase.getInstance().getReference();
        detector = new ConnectionDetector(getApplicationContext());

        Utils.setFBBannerAd(this, findViewById(R.id.banner_ad));

        loadData();

    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    private void loadData() {
        if (isInternetOn(detector)) {
            mProgressCircle.setVisibility(View.VISIBLE);
            // Only children whose "uuid" child equals this device value match, and a single-value
            // listener delivers one result and detaches, so later database changes do not refresh
            // the grid.
            mDatabaseRef.child("user_quotes").orderByChild("uuid").equalTo(DeviceUUID.getUUID(this)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ImageList upload = postSnapshot.getValue(ImageList.class);
                        upload.setName(postSnapshot.getKey());
                        imageList.add(upload);
                    }

                    // Matching children arrive in ascending key order, so reversing puts the
                    // greatest key first: keys a, b, c show as c, b, a.
                    Collections.reverse(imageList);

                    mAdapter = new ImageAdapter(ManageMyQuotes.this, imageList);
                    mRecyclerView.setAdapter(mAdapter);
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    // UploadedQuotes writes its unfiltered count under the same "User Added" key,
                    // so the stored value comes from whichever screen loaded last.
                    setIntSharedPreferences("User Added", imageList.size());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, "Error Load");
                    mProgressCircle.setVisibility(View.INVISIBLE);
                    Snackbar.make(layout, "Could not load quotes", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            // Without a connection no query is made; the indefinite snackbar stays until its Retry
            // action reruns loadData, which checks the connection again.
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

    private void setIntSharedPreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);

        editor.apply();
    }

}

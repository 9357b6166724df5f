/*
 * Shows the quotes saved in the local SQLite table images as a grid, with no network fetch.
 * onCreate sets up the ad helpers and a grid, then setAdapter calls getAllData, which queries
 * every row and turns each cursor row into an ImageList through populateModel. The list is
 * reversed and handed to a new ImageAdapter held in the static adapter field, where other classes
 * can reach it. The options menu hides the favourite and upload items and shows a short info
 * dialog for the info item; every other item, like the back button, opens MainActivity and
 * finishes this screen.
 */
package com.norvoria.quotes.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Core.AudienceNetworkInitializeHelper;
import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.quotes.Support.DatabaseConnector;
import com.norvoria.quotes.Support.Utils;
import com.norvoria.sinhalaquotes.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.Collections;

public class FavouritesActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Static, so other classes can reach the adapter that is currently showing favourites; each
     * setAdapter call replaces it, and it keeps a reference to this activity as its context.
     */
    public static ImageAdapter adapter;
    private SpinKitView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        setTitle("Favorites");

        AudienceNetworkInitializeHelper.initialize(this);

        mRecyclerView = findViewById(R.id.image_recycle_view);
        mIndicator = findViewById(R.id.progress_indicator);
        // Three columns are set before loading; setAdapter sets the layout manager again and
        // switches to five columns in landscape.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        Utils.setFBInterstitialAds(FavouritesActivity.this);

        // The indicator is made visible, and setAdapter hides it again before onCreate returns,
        // because the query runs on the calling thread.
        mIndicator.setVisibility(View.VISIBLE);
        setAdapter();
    }

    /**
     * Reads every row of the images table with no selection, grouping or ordering, and returns an
     * empty list when the query gives no rows or a null cursor.
     */
    public ArrayList<ImageList> getAllData() {

        DatabaseConnector databaseConnector = new DatabaseConnector(getApplicationContext());
        SQLiteDatabase database = databaseConnector.open();


        String[] projections = new String[]{"id", "url", "lc", "txt", "an"};

        ArrayList<ImageList> arrayList = new ArrayList<>();
        Cursor cursor = database.query("images", projections, null, null, null, null, null);

        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                arrayList.add(populateModel(cursor));
                cursor.moveToNext();
            }

        }
        // The cursor is closed after the loop whether or not any rows were read.
        if (cursor != null) cursor.close();
        return arrayList;

    }

    /**
     * Builds one ImageList from the cursor's current row, looking up each column by name; these
     * names must match the projection in getAllData, and lc is the only column read as an int.
     */
    private ImageList populateModel(Cursor cursor) {

        String id = cursor.getString(cursor.getColumnIndex("id"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int likes = cursor.getInt(cursor.getColumnIndex("lc"));
        String text = cursor.getString(cursor.getColumnIndex("txt"));
        String authorName = cursor.getString(cursor.getColumnIndex("an"));


        return new ImageList(id, url, likes, text, authorName);

    }

    private void setAdapter() {

        ArrayList<ImageList> imageList = getAllData();

        // Reverses the order the query returned, so rows returned as A, B, C are shown as C, B, A.
        Collections.reverse(imageList);

        adapter = new ImageAdapter(FavouritesActivity.this, imageList);


        //change the view for landscape mode and portrait mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        // The adapter is attached only after the layout manager for the current orientation is in
        // place.
        mRecyclerView.setAdapter(adapter);

        mIndicator.setVisibility(View.INVISIBLE);


    }

    /**
     * Reuses menu_main but hides the favourite and upload actions; both ids must exist in that
     * menu, because the setVisible calls use the findItem results directly.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem itemFav = menu.findItem(R.id.action_fav);
        MenuItem itemUpload = menu.findItem(R.id.action_upload);

        itemFav.setVisible(false);
        itemUpload.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than info goes back to the main screen
        int id = item.getItemId();


        if (id == R.id.action_info) {
            actionInfo();
        } else {

            // Every other item, including the home or up button, goes through onBackPressed, so it
            // reopens MainActivity.
            onBackPressed();

        }


        // Returning true marks the item as handled in both branches.
        return true;
    }

    /**
     * Shows a dialog whose only content is a centred black TextView with 20-pixel padding; it has
     * no buttons.
     */
    private void actionInfo() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        TextView textView = new TextView(this);
        textView.setText("Like quotes can be view offline here");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextColor(Color.BLACK);
        alertDialog.setView(textView);
        alertDialog.show();
    }

    /**
     * Replaces the default back handling: it starts MainActivity and then finishes this activity.
     */
    @Override
    public void onBackPressed() {

        Intent showMain = new Intent(FavouritesActivity.this, MainActivity.class);
        startActivity(showMain);
        finish();
    }
}

/*
 * Home screen that lists seven topic cards with their quote counts and hosts a navigation drawer
 * plus an action-bar menu. onCreate calls initTopics early. When online, initTopics reads the
 * database root once and fills the shared static quoteCount array. It then builds a TopicCard per
 * topic and attaches a TopicsAdaptor; when offline, it builds the cards from whatever quoteCount
 * already holds in this process. onCreate also sets up the update check, the drawer toggle, the
 * messaging topic subscription and the drawer item handler, and finally asks RateItFragment to
 * show. Drawer and menu items start the related activities, share the store link, open a mail
 * chooser, open the store page or end the process.
 */
package com.norvoria.quotes.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Core.AudienceNetworkInitializeHelper;
import com.norvoria.quotes.Core.TopicCard;
import com.norvoria.quotes.Core.TopicsAdaptor;
import com.norvoria.quotes.RateItFragment;
import com.norvoria.quotes.Support.ConnectionDetector;
import com.norvoria.quotes.Support.Utils;
import com.norvoria.sinhalaquotes.R;
import com.facebook.ads.AudienceNetworkAds;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Static switch that only decides whether the Recent count is read from the database or fixed
     * at 50.
     */
    public static boolean APP_STATE_DEBUG = false;
    /**
     * Seven slots that line up with the icons array and the card order in initTopics: 0
     * motivational, 1 inspirational, 2 life, 3 love, 4 friendship, 5 user quotes, 6 recent.
     * Because the array is static, values from an earlier successful load in the same process feed
     * the offline path.
     */
    public static long[] quoteCount = {0, 0, 0, 0, 0, 0, 0};   //Gets the quoteCount of each topics

    private static final String TAG = "MainActivity";
    private ConnectionDetector detector;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Filled by initTopics and handed to TopicsAdaptor by initRecyclerView.
     */
    private ArrayList<TopicCard> topicCards = new ArrayList<TopicCard>();
    DatabaseReference mDatabaseRef;
    private SpinKitView progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before initTopics, which uses it to choose the online or offline path.
        detector = new ConnectionDetector(getApplicationContext());

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Found before initTopics, which shows and hides it around the database read.
        progressIndicator = findViewById(R.id.progress_indicator);

        AudienceNetworkInitializeHelper.initialize(this);

        // When online this returns before the cards exist; they are added later in onDataChange.
        initTopics();
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdater.setTitleOnUpdateAvailable("A new update available");
        appUpdater.setButtonUpdate("Update");
        appUpdater.setButtonDismiss("Later");
        // Non-cancellable, so the update dialog can be closed only with its buttons, not with back
        // or an outside tap.
        appUpdater.setCancelable(false);
        appUpdater.start();

        //Setting up is user quotes page for usual quotes list adapter
        // Managing quotes side quotes are displayed differently
        ManageMyQuotes.IS_MANAGE_QUOTES = false;

        //Fix screen orientation to portrait mode when the resources require it
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Links the drawer to the action-bar home button; syncState makes the icon match the
        // drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // Shows the home button; its clicks reach mToggle through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FirebaseApp.initializeApp(this);
        // Subscribes this device to the messaging topic all_users, so messages sent to that topic
        // are delivered here.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users");

        AudienceNetworkAds.initialize(this);

        //set listener for navigation menu
        NavigationView navigationView = findViewById(R.id.navigation_menu);
        // A null tint list keeps each menu icon in its own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked and then unchecked again before returning, so no drawer
                // entry stays highlighted after its action runs.
                menuItem.setChecked(true);
                mDrawerLayout.closeDrawer(GravityCompat.START);

                switch (menuItem.getItemId()){
                    case R.id.manage_quotes:
                        manageMyQuotes();
                        break;

                    case R.id.share:
                        share();
                        break;

                    case R.id.feedback:
                        sendFeedback();
                        break;

                    case R.id.rate_app:
                        rateApp();
                        break;

                    case R.id.settings:
                        settings();
                        break;

                    case R.id.exit:
                        finish();
                        // Ends the whole process right after finishing this activity, so nothing
                        // after this call runs.
                        System.exit(0);

                }


                menuItem.setChecked(false);
                return true;
            }
        });

        RateItFragment.show(this, getSupportFragmentManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //disableItem
        menu.removeItem(R.id.action_info);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The drawer toggle consumes home-button taps first; any other item falls through to the
        // id checks.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_upload) {
            startActivity(new Intent(MainActivity.this, QuotePushActivity.class));
        }


        if (id == R.id.action_fav) {
            viewFavorites();
        }

        return super.onOptionsItemSelected(item);
    }

    private void manageMyQuotes() {
        //Activity Redirect to ManageMyQuotes
        Intent homeIntent = new Intent(MainActivity.this, ManageMyQuotes.class);
        // Static selection set before the launch, so it is already in place when ManageMyQuotes
        // starts.
        TopicsAdaptor.selectedTopic = "user_quotes";
        startActivity(homeIntent);
    }

    private void settings(){
        Intent i = new Intent(MainActivity.this, Settings.class);
        startActivity(i);
    }


    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "The Vadan");
        String shareMessage = "\nAn Inspiration to a brighter day with The Vadan\n\n";
        // Appends the store link built from this app's package name; a package p gives
        // .../details?id=p.
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@quotesapp.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "The Vadan");
        intent.putExtra(Intent.EXTRA_TEXT, "Write your feedback here");
        startActivity(Intent.createChooser(intent, "Send Feedback via"));
    }

    private void viewFavorites(){
        Toast.makeText(MainActivity.this, "Favorites selected", Toast.LENGTH_SHORT).show();
        Intent fIntent = new Intent(MainActivity.this, FavouritesActivity.class);
        startActivity(fIntent);
        // Finishing here removes the home screen from the back stack once Favourites is opened.
        finish();
    }

    private void rateApp() {
        // A market URI opens the store app; if nothing handles it, startActivity throws
        // ActivityNotFoundException and the catch opens the web store URL instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }


    @Override
    public void onBackPressed() {
        // With the drawer closed, back opens it; with it open, back does the default action, so
        // leaving takes two presses.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.openDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    private void initTopics() {
        // Order must match the quoteCount indices and the card order below.
        int[] icons = {R.drawable.motivational, R.drawable.inspirational, R.drawable.life,
                R.drawable.love, R.drawable.friendship, R.drawable.user_added, R.drawable.recent
        };

        if (isInternetOn(detector)) {
            Utils.showProgressLoading(progressIndicator);

            // Reads the database root once, so one response holds the quotes, user_quotes and
            // recent branches counted below.
            mDatabaseRef = FirebaseDatabase.getInstance().getReference();
            mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // getChildrenCount returns 0 for a missing child, so an absent branch shows as
                    // zero rather than failing.
                    quoteCount[0] = dataSnapshot.child("quotes").child("motivational").getChildrenCount();
                    quoteCount[1] = dataSnapshot.child("quotes").child("inspirational").getChildrenCount();
                    quoteCount[2] = dataSnapshot.child("quotes").child("life").getChildrenCount();
                    quoteCount[3] = dataSnapshot.child("quotes").child("love").getChildrenCount();
                    quoteCount[4] = dataSnapshot.child("quotes").child("friendship").getChildrenCount();
                    quoteCount[5] = dataSnapshot.child("user_quotes").getChildrenCount();
                    // Only debug builds count the recent branch; otherwise Recent always shows 50.
                    if (APP_STATE_DEBUG)
                        quoteCount[6] = dataSnapshot.child("recent").getChildrenCount();
                    else
                        quoteCount[6] = 50;  //fixed count outside debug mode
                    //generate instances of topic card

                    TopicCard topic1 = new TopicCard("Motivational", quoteCount[0], icons[0]);
                    topicCards.add(topic1);
                    TopicCard topic2 = new TopicCard("Inspirational", quoteCount[1], icons[1]);
                    topicCards.add(topic2);
                    TopicCard topic3 = new TopicCard("Life", quoteCount[2], icons[2]);
                    topicCards.add(topic3);
                    TopicCard topic4 = new TopicCard("Love", quoteCount[3], icons[3]);
                    topicCards.add(topic4);
                    TopicCard topic5 = new TopicCard("Friendship", quoteCount[4], icons[4]);
                    topicCards.add(topic5);
                    TopicCard topic6 = new TopicCard("User Added", quoteCount[5], icons[5]);
                    topicCards.add(topic6);
                    TopicCard topic7 = new TopicCard("Recent", quoteCount[6], icons[6]);
                    topicCards.add(topic7);

                    // The adapter is built only after all seven cards exist, then the spinner is
                    // hidden.
                    initRecyclerView();
                    Utils.hideProgressLoading(progressIndicator);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // No cards are added on a cancelled read; the spinner goes and a message shows.
                    Log.d(TAG, "Error Load");
                    Utils.hideProgressLoading(progressIndicator);
                    Toast.makeText(MainActivity.this, "Could not load quotes", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            //offline: use the last known counts

            TopicCard topic1 = new TopicCard("Motivational", quoteCount[0], icons[0]);
            topicCards.add(topic1);
            TopicCard topic2 = new TopicCard("Inspirational", quoteCount[1], icons[1]);
            topicCards.add(topic2);
            TopicCard topic3 = new TopicCard("Life", quoteCount[2], icons[2]);
            topicCards.add(topic3);
            TopicCard topic4 = new TopicCard("Love", quoteCount[3], icons[3]);
            topicCards.add(topic4);
            TopicCard topic5 = new TopicCard("Friendship", quoteCount[4], icons[4]);
            topicCards.add(topic5);
            TopicCard topic6 = new TopicCard("User Added", quoteCount[5], icons[5]);
            topicCards.add(topic6);
            TopicCard topic7 = new TopicCard("Recent", quoteCount[6], icons[6]);
            topicCards.add(topic7);
            initRecyclerView();
        }
    }


    /**
     * Makes a new TopicsAdaptor over topicCards each time and shows the cards as a vertical list.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TopicsAdaptor adapter = new TopicsAdaptor(topicCards, MainActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


}

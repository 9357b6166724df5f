/*
 * Base for the app's Robolectric tests: each test begins with an empty database root and reset
 * static flags, and ends with every FirebaseApp and Remote Config's cached clients dropped. Its
 * helpers drive the app as a user would, by launching home through the launcher intent, tapping
 * cards and drawer items, and following the intent an activity started. They also read and write
 * database nodes, settling the main looper so callbacks have run before a test checks them.
 */
package com.norvoria.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.sinhalaquotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts each test with an empty database stand-in and the app's static state as a new process
 * has it, and leaves no Firebase state behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshProcess() {
        // Removing the root empties every path, such as "quotes/..." and "user_quotes", that an
        // earlier test pushed to.
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Static fields outlive one test, so the counts and the debug flag are reset here rather
        // than carried over.
        Arrays.fill(MainActivity.quoteCount, 0);
        MainActivity.APP_STATE_DEBUG = false;
    }

    @After
    public void clearFirebase() {
        // Deleting the apps leaves no FirebaseApp from this test for the next one to reuse.
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete();
        }
        // These clients are held in static maps; clearing them makes the next test build new ones.
        ConfigCacheClient.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
        MainActivity.APP_STATE_DEBUG = false;
    }

    /** Pushes a quote under path, as the app's own writes do. */
    protected static void push(String path, ImageList quote) {
        FirebaseDatabase.getInstance().getReference().child(path).push().setValue(quote);
    }

    /** Reads a node of the database stand-in through the app's own read call. */
    protected static DataSnapshot read(String path) {
        // A one-element array, because the anonymous listener may only capture an effectively
        // final local; the listener stores the snapshot in it.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Firebase delivers the callback on the main looper, so idling it runs onDataChange; if
        // onCancelled fires instead, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    protected static MainActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent of the app's own package, so home starts as from the home screen;
        // setup() takes it through create, start, resume and visible.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    protected static void tapCard(MainActivity home, int position) {
        item((RecyclerView) home.findViewById(R.id.recycler_view), position).performClick();
    }

    protected static void tapDrawerItem(MainActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(id, 0);
    }

    /** Starts the screen that an activity asked for, through the intent that it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) {
        // Takes the next started intent off Robolectric's queue, so each call consumes one; the
        // class comes from the intent's component, so only explicit intents work.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays out the whole list and returns the view of one item. */
    protected static View item(RecyclerView list, int position) {
        // An exact 480 by 8000 pixel measure is tall enough to bind the few items tests push; a
        // position not laid out gives a null holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null leaves no active network, which ConnectionDetector reports as offline; otherwise a
        // connected Wi-Fi network is set.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}

package com.norvoria.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Core.ImageList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
        FirebaseDatabase.getInstance().getReference().removeValue();
        Arrays.fill(MainActivity.quoteCount, 0);
        MainActivity.APP_STATE_DEBUG = false;
    }

    @After
    public void clearFirebase() {
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete();
        }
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
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}

/*
 * Drives the topic screens end to end: each test seeds quotes into the shared database tree with
 * push, opens the home screen, taps a topic card or drawer item and takes the activity it started.
 * Assertions then read the selected topic, the grid's adapter, the static ImageAdapter.imageList
 * and stored preferences, so they depend on database reads having been delivered on the main
 * looper before the screen is checked.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Activities.ManageMyQuotes;
import com.norvoria.quotes.Activities.Motivational;
import com.norvoria.quotes.Activities.RecentlyAdded;
import com.norvoria.quotes.Activities.UploadedQuotes;
import com.norvoria.quotes.Support.DeviceUUID;
import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Core.TopicsAdaptor;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TopicScreensTest extends AppTestCase {

    @Test
    public void tappingACardShowsItsQuotesNewestFirstAndStoresTheCount() {
        // Pushed keys sort in push order, so Second is the newer quote and the screen is expected
        // to list it first.
        push("quotes/motivational", new ImageList("u1", "First", "A", 0));
        push("quotes/motivational", new ImageList("u2", "Second", "B", 0));
        MainActivity home = launchHome();
        tapCard(home, 0);

        Motivational screen = startNext(home);

        assertEquals("motivational", TopicsAdaptor.selectedTopic);
        RecyclerView grid = screen.findViewById(R.id.image_recycle_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Second", ImageAdapter.imageList.get(0).getTxt());
        assertEquals("First", ImageAdapter.imageList.get(1).getTxt());
        // The quote count seen for the topic is kept in the default preferences under its display
        // name.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("Motivational", -1));
    }

    @Test
    public void offlineATopicOffersRetryWhichLoadsOnceTheNetworkIsBack() {
        push("quotes/motivational", new ImageList("u1", "First", "A", 0));
        // Offline, the screen is built directly rather than from a card tap; the grid gets no
        // adapter until the snackbar's retry action runs with the network back.
        setOnline(false);
        Motivational screen = Robolectric.buildActivity(Motivational.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Internet Connection", message.getText().toString());
        RecyclerView grid = screen.findViewById(R.id.image_recycle_view);
        assertEquals(null, grid.getAdapter());

        setOnline(true);
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry reads again and posts the result, so the looper must idle before the count is
        // checked.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void userAddedListsEveryUserQuoteWithTheBannerHidden() {
        push("user_quotes", new ImageList("u1", "Mine", "A", 0, "device-a"));
        push("user_quotes", new ImageList("u2", "Theirs", "B", 0, "device-b"));
        MainActivity home = launchHome();
        // Card 5 opens the user quotes; quotes from every device are listed, unlike the manage
        // screen below.
        tapCard(home, 5);

        UploadedQuotes screen = startNext(home);

        assertEquals("user_quotes", TopicsAdaptor.selectedTopic);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.image_recycle_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void recentTakesTheLastTenOfEachCategoryInTheScreensOrder() {
        for (int i = 1; i <= 11; i++) {
            // Eleven motivational quotes let the test see m1 dropped by the limit of ten, while
            // each other category has a single quote.
            push("quotes/motivational", new ImageList("m" + i, "m" + i, null, 0));
        }
        for (String topic : new String[]{"inspirational", "life", "love", "friendship"}) {
            push("quotes/" + topic, new ImageList(topic, topic, null, 0));
        }
        MainActivity home = launchHome();
        tapCard(home, 6);

        RecentlyAdded screen = startNext(home);

        StringBuilder order = new StringBuilder();
        for (ImageList quote : ImageAdapter.imageList) {
            order.append(quote.getTxt()).append(' ');
        }
        // Each category newest first, in the order of the chained reads.
        assertEquals("m11 m10 m9 m8 m7 m6 m5 m4 m3 m2 inspirational life love friendship ",
                order.toString());
        // Ten motivational quotes plus one from each of the four other categories gives 14 items.
        assertEquals(14, ((RecyclerView) screen.findViewById(R.id.image_recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void recentInDebugReadsTheRecentNodeAndClearsTheCardsBadge() {
        // With the debug flag on, card 6 reads the recent node instead of the category nodes.
        MainActivity.APP_STATE_DEBUG = true;
        push("recent", new ImageList("r1", "Recent one", null, 0));
        MainActivity home = launchHome();
        RecyclerView cards = home.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, item(cards, 6).findViewById(R.id.image_newQuote).getVisibility());
        tapCard(home, 6);

        startNext(home);
        assertEquals("Recent one", ImageAdapter.imageList.get(0).getTxt());

        RecyclerView again = launchHome().findViewById(R.id.recycler_view);
        // A fresh home screen after the visit hides the new-quote badge on card 6, so the visit is
        // remembered across launches.
        assertEquals(View.INVISIBLE, item(again, 6).findViewById(R.id.image_newQuote).getVisibility());
    }

    @Test
    public void manageMyQuotesShowsOnlyThisDevicesQuotes() {
        // The device id is taken from the same helper the app uses, so the first quote counts as
        // this device's own.
        String mine = DeviceUUID.getUUID(RuntimeEnvironment.getApplication());
        push("user_quotes", new ImageList("u1", "Mine", "A", 0, mine));
        push("user_quotes", new ImageList("u2", "Theirs", "B", 0, "another-device"));
        MainActivity home = launchHome();
        tapDrawerItem(home, R.id.manage_quotes);

        ManageMyQuotes screen = startNext(home);

        // The manage screen sets this static flag, and only the quote whose device matches is
        // listed.
        assertTrue(ManageMyQuotes.IS_MANAGE_QUOTES);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.image_recycle_view)).getAdapter().getItemCount());
        assertEquals("Mine", ImageAdapter.imageList.get(0).getTxt());
    }
}

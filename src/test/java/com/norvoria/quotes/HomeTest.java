/*
 * Checks the home screen's seven topic cards. Their counts come from the database children under
 * each topic, and a "new" badge compares the live count with one stored in preferences. When
 * offline, the cards keep the last counts seen. Back and each drawer item start the expected
 * screen or intent.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HomeTest extends AppTestCase {

    /**
     * Card counts are shown in brackets, such as "(2)".
     */
    private static String count(RecyclerView cards, int position) {
        return ((TextView) item(cards, position).findViewById(R.id.quote_count)).getText().toString();
    }

    /**
     * Consumes the one intent the drawer item started, so call it once per tap.
     */
    private static Intent drawerItem(MainActivity home, int id) {
        tapDrawerItem(home, id);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsSevenTopicCardsWithTheirCounts() {
        push("quotes/motivational", new ImageList("u1", null, null, 0));
        push("quotes/motivational", new ImageList("u2", null, null, 0));
        push("quotes/life", new ImageList("u3", null, null, 0));
        push("user_quotes", new ImageList("u4", "A quote", "Me", 0, "id"));

        RecyclerView cards = launchHome().findViewById(R.id.recycler_view);

        assertEquals(7, cards.getAdapter().getItemCount());
        // Card order, matching the indices PagerTest opens: motivational 2, inspirational 0, life
        // 1, love 0, friendship 0, user quotes 1, then "(50)" on the last card, whose path gets no
        // push here.
        String[] expected = {"(2)", "(0)", "(1)", "(0)", "(0)", "(1)", "(50)"};
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], count(cards, i));
        }
    }

    @Test
    public void newBadgeShowsWhereTheCountIsAboveTheOneStoredWhenTheTopicWasOpened() {
        push("quotes/motivational", new ImageList("u1", null, null, 0));
        push("quotes/life", new ImageList("u2", null, null, 0));
        // Motivational is stored at 1 and still has one quote, so it shows no badge; life has no
        // stored value and one quote, so its badge shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Motivational", 1).commit();

        RecyclerView cards = launchHome().findViewById(R.id.recycler_view);

        assertEquals(View.INVISIBLE, item(cards, 0).findViewById(R.id.image_newQuote).getVisibility());
        assertEquals(View.VISIBLE, item(cards, 2).findViewById(R.id.image_newQuote).getVisibility());
    }

    @Test
    public void offlineTheCardsKeepTheLastKnownCounts() {
        push("quotes/motivational", new ImageList("u1", null, null, 0));
        launchHome();
        // The first launch, online, sees one quote; the second push is never shown because the
        // next launch is offline and keeps "(1)" with the progress indicator hidden.
        push("quotes/motivational", new ImageList("u2", null, null, 0));
        setOnline(false);

        MainActivity home = launchHome();

        assertEquals("(1)", count((RecyclerView) home.findViewById(R.id.recycler_view), 0));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progress_indicator).getVisibility());
    }

    @Test
    public void backOpensTheDrawerBeforeLeaving() {
        MainActivity home = launchHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // With the drawer closed, back opens it rather than finishing; the looper is idled for a
        // second so the slide animation runs.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the drawer's slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerSharesTheAppSendsFeedbackAndOpensSettings() {
        MainActivity home = launchHome();

        // Share goes through a chooser whose EXTRA_INTENT holds the real intent; its text ends
        // with the app's store details query.
        Intent share = drawerItem(home, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norvoria.sinhalaquotes"));
        Intent feedback = drawerItem(home, R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Feedback is an ACTION_SEND with exactly one recipient.
        assertEquals(1, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals("com.norvoria.quotes.Activities.Settings",
                drawerItem(home, R.id.settings).getComponent().getClassName());
    }

    @Test
    public void rateTheAppOpensTheStoreOrElseTheWebPage() {
        MainActivity home = launchHome();
        assertEquals(Uri.parse("market://details?id=com.norvoria.sinhalaquotes"), drawerItem(home, R.id.rate_app).getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.norvoria.sinhalaquotes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), drawerItem(home, R.id.rate_app).getData());
    }
}

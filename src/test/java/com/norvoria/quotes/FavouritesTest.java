/*
 * Drives the favourites screen: rows put into the local "images" table through DatabaseConnector
 * appear in FavouritesActivity's grid newest first, open the pager at the tapped position, and are
 * removed by the Settings button.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Activities.FavouritesActivity;
import com.norvoria.quotes.Activities.FullScreenPager;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Activities.Settings;
import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Support.DatabaseConnector;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppTestCase {

    /**
     * The favourites menu item both starts FavouritesActivity and finishes home, so the intent is
     * taken from home after checking that it is finishing.
     */
    private FavouritesActivity openFavourites() {
        MainActivity home = launchHome();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        assertTrue(home.isFinishing());
        return startNext(home);
    }

    @Test
    public void favouritesListsTheLikedQuotesNewestFirstAndOpensThemInThePager() {
        DatabaseConnector favourites = new DatabaseConnector(RuntimeEnvironment.getApplication());
        favourites.insertImage("k1", "u1", 1, "Older", "A");
        // Inserted second, so with newest first "Newer" sits at position 0 and "Older" at 1.
        favourites.insertImage("k2", "u2", 2, "Newer", "B");

        FavouritesActivity screen = openFavourites();

        RecyclerView grid = screen.findViewById(R.id.image_recycle_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Newer", ImageAdapter.imageList.get(0).getTxt());
        // Taps "Older" at position 1; the pager must open on the same index, 1.
        item(grid, 1).findViewById(R.id.image_view_upload).performClick();
        startNext(screen);
        assertEquals(1, FullScreenPager.viewPager.getCurrentItem());
    }

    @Test
    public void infoShowsADialogAndBackReturnsHome() {
        FavouritesActivity screen = openFavourites();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());

        // Back from favourites starts MainActivity explicitly and finishes, instead of only
        // returning to it.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsClearsTheFavourites() {
        new DatabaseConnector(RuntimeEnvironment.getApplication()).insertImage("k1", "u1", 1, "Liked", "A");
        MainActivity home = launchHome();
        tapDrawerItem(home, R.id.settings);
        Settings settings = startNext(home);

        // The row inserted before launch must be gone when favourites is opened afterwards, giving
        // an empty grid.
        settings.findViewById(R.id.clear_favourites).performClick();

        RecyclerView grid = openFavourites().findViewById(R.id.image_recycle_view);
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}

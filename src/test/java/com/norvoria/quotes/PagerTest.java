/*
 * Exercises FullScreenPager, reached from home through a topic card and a grid item. It checks the
 * page shown, likes written to the database and to local favourites, and sharing and downloading
 * under storage permission. It also checks which neighbouring pages stay built and deleting or
 * moving a quote in manage or debug mode. Cards are opened by index: 0 motivational, 1
 * inspirational, 2 life, 3 love, 4 friendship, 5 user quotes and 6 recent, as the pushes and
 * returned screens here show. Grids list newest first, so the last quote pushed is at position 0.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.norvoria.quotes.Activities.FullScreenPager;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.quotes.Support.DatabaseConnector;
import com.norvoria.quotes.Support.DeviceUUID;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PagerTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openPager and kept so a test can inspect the grid after the pager has opened over it.
     */
    private Activity grid;

    /** From home, through the topic card and the grid item, as a user goes. */
    private FullScreenPager openPager(int card, int position) {
        MainActivity home = launchHome();
        tapCard(home, card);
        grid = startNext(home);
        // Each step builds its screen from the intent the previous one started, so the pager gets
        // exactly what the grid item put in its intent.
        item((RecyclerView) grid.findViewById(R.id.image_recycle_view), position)
                .findViewById(R.id.image_view_upload).performClick();
        return startNext(grid);
    }

    private static View page(FullScreenPager pager, int position) {
        // The decor view is laid out at 480 by 800 so the ViewPager builds its pages; pages are
        // tagged "view" plus their position, and a page no longer kept gives null.
        View root = pager.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return FullScreenPager.viewPager.findViewWithTag("view" + position);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static DataSnapshot only(String path) {
        // Takes the first child of path; an empty path throws NoSuchElementException.
        return read(path).getChildren().iterator().next();
    }

    private int favourites() {
        // Counts the rows of the local "images" favourites table directly.
        Cursor cursor = new DatabaseConnector(context).open().query("images", null, null, null, null, null, null);
        return cursor.getCount();
    }

    @Test
    public void tappingAGridItemPagesFromItAndClearsItsNewBadge() {
        push("quotes/motivational", new ImageList("u1", "First", "A", 1));
        push("quotes/motivational", new ImageList("u2", "Second", "B", 7));

        // Opening position 1 shows the older "First", since "Second" was pushed later and sits at
        // 0.
        FullScreenPager pager = openPager(0, 1);

        assertEquals(1, FullScreenPager.viewPager.getCurrentItem());
        View shown = page(pager, 1);
        assertEquals("First", text(shown, R.id.fullscreen_quote));
        // The author is drawn between dashes, and the like count is the fourth constructor value,
        // 1.
        assertEquals("- A -", text(shown, R.id.authors_name));
        assertEquals("1", text(shown, R.id.txt_like_count));
        assertEquals(1, ((ViewGroup) pager.findViewById(R.id.banner_ad)).getChildCount());
        // Opening a quote stores true under its database key in preferences, and the grid's badge
        // on it turns invisible.
        String key = only("quotes/motivational").getKey();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false));
        View badge = item((RecyclerView) grid.findViewById(R.id.image_recycle_view), 1).findViewById(R.id.image_newQuote);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void likeAndUnlikeCountInTheDatabaseAndKeepTheFavourite() {
        push("user_quotes", new ImageList("u1", "Hello", "A", 3, "device"));
        View page = page(openPager(5, 0), 0);
        ToggleButton like = page.findViewById(R.id.fav_btn_toggle);

        // A like adds one to "lc" in the database and to the shown count, 3 to 4, and stores a
        // favourite row; unliking takes both back.
        like.performClick();
        assertEquals(4, only("user_quotes").child("lc").getValue(Integer.class).intValue());
        assertEquals("4", text(page, R.id.txt_like_count));
        assertEquals(1, favourites());

        like.performClick();
        assertEquals(3, only("user_quotes").child("lc").getValue(Integer.class).intValue());
        assertEquals(0, favourites());
    }

    @Test
    public void likeStateIsKeptPerQuoteAndUnlikeNeverGoesBelowZero() {
        push("quotes/life", new ImageList("u1", null, null, 0));
        String key = only("quotes/life").getKey();
        // Like state is stored per quote as "Like:" plus its key; "liked" makes the toggle start
        // checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Like:" + key, "liked").commit();
        View page = page(openPager(2, 0), 0);
        ToggleButton like = page.findViewById(R.id.fav_btn_toggle);
        assertTrue(like.isChecked());

        // Unliking a quote at 0 leaves "lc" at 0 rather than -1, and the stored state becomes
        // "not_liked".
        like.performClick();

        assertEquals(0, only("quotes/life").child("lc").getValue(Integer.class).intValue());
        assertEquals("not_liked", PreferenceManager.getDefaultSharedPreferences(context).getString("Like:" + key, null));
    }

    @Test
    public void shareRendersThePageToAPngThroughTheFileProvider() {
        push("quotes/love", new ImageList("u1", "Share me", "A", 0));
        FullScreenPager pager = openPager(3, 0);

        page(pager, 0).findViewById(R.id.btn_share).performClick();

        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM is a content URI of the app's
        // FileProvider; its last segment names a non-empty PNG in the app's external Pictures
        // directory.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.norvoria.quotes.fileprovider", image.getAuthority());
        File shared = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
        assertTrue(shared.getName().endsWith(".png") && shared.length() > 0);
    }

    @Test
    public void downloadWithPermissionSavesTextQuotesAsImagesAndQueuesImageOnlyOnes() {
        // Permission is granted up front, so each download runs at once without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        push("quotes/friendship", new ImageList("http://localhost/a.jpg", null, null, 0));
        // Pushed last, the text quote is page 0 and the image-only a.jpg is page 1.
        push("quotes/friendship", new ImageList("http://localhost/b.jpg", "Keep me", "A", 0));
        FullScreenPager pager = openPager(4, 0);

        page(pager, 0).findViewById(R.id.btn_download).performClick();
        // A quote with text is rendered to an image file in the public Pictures directory.
        assertEquals(1, pictures.list().length);

        page(pager, 1).findViewById(R.id.btn_download).performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An image-only quote is handed to DownloadManager with its own URL, and page 0 queued
        // nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("http://localhost/a.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    private static void grantStorage(FullScreenPager pager) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission for real, then delivers the result the system would, with request
        // code 1.
        pager.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void downloadWithoutPermissionAsksAndDownloadsTheQuoteOnceGranted() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        push("quotes/motivational", new ImageList("http://localhost/a.jpg", null, null, 0));
        push("quotes/motivational", new ImageList("http://localhost/b.jpg", "Keep me", "A", 0));
        // Opened at the image-only quote; the text quote beside it is built after it.
        FullScreenPager pager = openPager(0, 1);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        page(pager, 1).findViewById(R.id.btn_download).performClick();
        // Without permission, the download click asks for storage with request code 1; a.jpg is
        // queued only once the grant arrives.
        assertEquals(1, shadowOf(pager).getLastRequestedPermission().requestCode);
        grantStorage(pager);
        assertEquals(Uri.parse("http://localhost/a.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // Denied again, the text quote at page 0 also waits for the grant; it then saves a PNG and
        // queues no second download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page(pager, 0).findViewById(R.id.btn_download).performClick();
        grantStorage(pager);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(pictures.list()[0].endsWith(".png"));
    }

    @Test
    public void swipingKeepsOnlyThePagesBesideTheShownOne() {
        for (int i = 1; i <= 4; i++) {
            // Four text quotes; newest first, so page 0 shows "Quote 4".
            push("quotes/inspirational", new ImageList("u" + i, "Quote " + i, null, 0));
        }
        FullScreenPager pager = openPager(1, 0);

        for (int position : new int[]{1, 2, 3, 0}) {
            FullScreenPager.viewPager.setCurrentItem(position, false);
            page(pager, position);
        }

        // After moving to 3 and back to 0, only the shown page and its one neighbour are still
        // built.
        assertEquals(2, FullScreenPager.viewPager.getChildCount());
        assertEquals("Quote 4", text(page(pager, 0), R.id.fullscreen_quote));
    }

    @Test
    public void deleteInManageModeRemovesTheUserQuoteAndReopensTheList() {
        // Tagged with this install's DeviceUUID, so it is listed under Manage my quotes.
        push("user_quotes", new ImageList("u1", "Mine", "A", 0, DeviceUUID.getUUID(context)));
        MainActivity home = launchHome();
        tapDrawerItem(home, R.id.manage_quotes);
        grid = startNext(home);
        item((RecyclerView) grid.findViewById(R.id.image_recycle_view), 0)
                .findViewById(R.id.image_view_upload).performClick();
        FullScreenPager pager = startNext(grid);
        View page = page(pager, 0);
        // In manage mode the delete button shows and the move button is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_exchange).getVisibility());

        page.findViewById(R.id.btn_delete).performClick();

        // Deleting removes the quote from "user_quotes", drops its page and starts UploadedQuotes
        // to show the list again.
        assertEquals(0, read("user_quotes").getChildrenCount());
        assertEquals(null, page(pager, 0));
        assertEquals("com.norvoria.quotes.Activities.UploadedQuotes",
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteOutsideManageModeShowsOnlyInDebugAndRemovesFromTheTopicAndRecent() {
        push("quotes/life", new ImageList("u1", null, null, 0));
        // Outside manage mode and debug, delete is hidden.
        assertEquals(View.GONE, page(openPager(2, 0), 0).findViewById(R.id.btn_delete).getVisibility());

        // With the debug flag on, delete removes the quote from its topic path and starts that
        // topic's screen, Life here, or RecentlyAdded for card 6.
        MainActivity.APP_STATE_DEBUG = true;
        push("recent", new ImageList("u2", null, null, 0));
        FullScreenPager pager = openPager(2, 0);
        page(pager, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(0, read("quotes/life").getChildrenCount());
        assertEquals("com.norvoria.quotes.Activities.Life",
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        pager = openPager(6, 0);
        page(pager, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(0, read("recent").getChildrenCount());
        assertEquals("com.norvoria.quotes.Activities.RecentlyAdded",
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moveInDebugPushesUnderTheChosenCategoryAndDeletesTheOld() {
        MainActivity.APP_STATE_DEBUG = true;
        push("quotes/motivational", new ImageList("u1", null, null, 2));
        FullScreenPager pager = openPager(0, 0);

        page(pager, 0).findViewById(R.id.btn_exchange).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the move dialog is love, matching card 3; confirming pushes the quote there
        // with its count of 2 kept and removes the old node.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the pending database callbacks and the dialog's dismissal run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, read("quotes/motivational").getChildrenCount());
        assertEquals(2, only("quotes/love").child("lc").getValue(Integer.class).intValue());
        assertFalse(dialog.isShowing());
    }
}

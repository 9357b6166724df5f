/*
 * Checks QuotePushActivity end to end: a filled form is written under "user_quotes" and appears in
 * Manage my quotes, and blank text is refused with a toast and no write.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Activities.QuotePushActivity;
import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class QuotePushActivityTest extends AppTestCase {

    private QuotePushActivity openUpload(MainActivity home) {
        // The upload menu item on home starts QuotePushActivity, and startNext builds it from that
        // intent.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
        return startNext(home);
    }

    @Test
    public void anUploadedQuoteShowsInManageMyQuotes() {
        MainActivity home = launchHome();
        QuotePushActivity upload = openUpload(home);
        ((EditText) upload.findViewById(R.id.quote_text)).setText("Be kind");
        ((EditText) upload.findViewById(R.id.author_name)).setText("Me");
        ((EditText) upload.findViewById(R.id.image_url)).setText("http://localhost/bg.jpg");

        // Submitting finishes the screen and stores the URL and author as entered on the one new
        // child.
        upload.findViewById(R.id.submit_quote).performClick();

        assertTrue(upload.isFinishing());
        ImageList saved = read("user_quotes").getChildren().iterator().next().getValue(ImageList.class);
        assertEquals("http://localhost/bg.jpg", saved.getUrl());
        assertEquals("Me", saved.getAn());
        // The uploaded quote carries this install's id, which is why Manage my quotes, opened
        // afterwards from the same home, lists exactly it.
        tapDrawerItem(home, R.id.manage_quotes);
        RecyclerView mine = startNext(home).findViewById(R.id.image_recycle_view);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Be kind", ImageAdapter.imageList.get(0).getTxt());
    }

    @Test
    public void anEmptyQuoteIsRefused() {
        QuotePushActivity upload = openUpload(launchHome());
        ((EditText) upload.findViewById(R.id.quote_text)).setText("   ");

        // Three spaces trim to empty, so the screen stays open, nothing reaches the database and
        // the prompt toast shows.
        upload.findViewById(R.id.submit_quote).performClick();

        assertFalse(upload.isFinishing());
        assertEquals(0, read("user_quotes").getChildrenCount());
        assertEquals("Please write a quote first", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the rate-the-app prompt through the APP_RATER preferences: each case seeds the launch
 * count and last prompt time, opens the home screen, then checks the latest dialog, the stored
 * values and any activity the rate button started.
 */
package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RateItFragmentTest extends AppTestCase {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final SharedPreferences rater =
            RuntimeEnvironment.getApplication().getSharedPreferences("APP_RATER", 0);

    /**
     * Stores the launch count and puts LAST_PROMPT daysAgo whole days back, then idles the main
     * looper so posted work runs; returns null when no dialog exists or it is not showing, so
     * callers can assert that nothing appeared.
     */
    private AlertDialog launchWith(int launches, long daysAgo) {
        rater.edit().putInt("LAUNCHES", launches)
                .putLong("LAST_PROMPT", System.currentTimeMillis() - daysAgo * DAY).commit();
        launchHome();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void afterMoreThanFiveLaunchesAndThreeDaysRateOpensTheStoreAndStopsThePrompts() {
        AlertDialog dialog = launchWith(5, 4);
        assertTrue(dialog.isShowing());
        // Showing the prompt starts the launch count over at 0.
        assertEquals(0, rater.getInt("LAUNCHES", -1));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.norvoria.sinhalaquotes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("DISABLED", false));
        // Once DISABLED is stored, the same counts that showed the prompt before show nothing.
        assertNull(launchWith(5, 4));
    }

    @Test
    public void remindLaterClosesTheDialog() {
        AlertDialog dialog = launchWith(5, 4);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(rater.getBoolean("DISABLED", false));
    }

    @Test
    public void eachLaunchIsCountedAndTooFewLaunchesOrDaysShowNothing() {
        // Four stored launches plus this one gives 5, which is too few; then 6 launches with only
        // 2 days elapsed is too early; both launches still add one to the count.
        assertNull(launchWith(4, 4));
        assertEquals(5, rater.getInt("LAUNCHES", -1));
        assertNull(launchWith(5, 2));
        assertEquals(6, rater.getInt("LAUNCHES", -1));
    }

    @Test
    public void theFirstLaunchStartsTheDayCount() {
        launchHome();
        assertEquals(1, rater.getInt("LAUNCHES", -1));
        long firstPrompt = rater.getLong("LAST_PROMPT", 0);
        assertTrue(System.currentTimeMillis() - firstPrompt < DAY);
    }
}

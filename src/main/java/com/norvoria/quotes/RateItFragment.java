/*
 * Decides when to ask the user to rate the app and shows that request as a dialog. Each call to
 * the static show counts one launch in the private preferences file APP_RATER. The dialog appears
 * only once the count is above five and more than three days have passed since LAST_PROMPT, and
 * showing it resets both values. The rate button opens a market details link for this package and
 * sets DISABLED, after which show stops counting and never prompts again; remind later only closes
 * the dialog.
 */
package com.norvoria.quotes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norvoria.sinhalaquotes.R;

public class RateItFragment extends DialogFragment {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which fits in an int.
     */
    private static final int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;
    private static final String PREF_NAME = "APP_RATER";
    private static final String LAUNCHES = "LAUNCHES";
    private static final String DISABLED = "DISABLED";
    private static final String LAST_PROMPT = "LAST_PROMPT";

    /*
     * Call this to init the counters and shared prefs.
     */
    public static void show(Context context, FragmentManager fragmentManager) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        // A stored 0 means no time is saved yet, so the first call starts the three-day wait from
        // the current time.
        long reminderRequest = prefs.getLong(LAST_PROMPT, 0);

        if(reminderRequest == 0)
        {
            reminderRequest = now;
            editor.putLong(LAST_PROMPT, now);
        }

        boolean doShow = false;
        // Once DISABLED is true, the launch count is no longer increased and doShow stays false.
        if(!prefs.getBoolean(DISABLED, false))
        {
            // + 1 launch
            int launches = prefs.getInt(LAUNCHES, 0) + 1;

            // Wait for enough launches and at least n days before opening
            if(launches > LAUNCHES_UNTIL_PROMPT)
            {
                // Both conditions must hold. If LAST_PROMPT was set at time T, the dialog first
                // appears on the sixth counted call made after T + 259,200,000 ms.
                if (now > reminderRequest+MILLIS_UNTIL_PROMPT)
                {
                    doShow = true;
                }
            }

            // The new count is saved whether or not the dialog is shown this time.
            editor.putInt(LAUNCHES, launches);
        }

        if(doShow)
        {
            // Resets the count to 0 and restarts the wait, so after the dialog appears, the next
            // prompt needs six more calls and three more days.
            editor.putInt(LAUNCHES, 0)
                    .putLong(LAST_PROMPT,System.currentTimeMillis())
                    .commit();

            RateItFragment rateFragment = new RateItFragment();
            rateFragment.show(fragmentManager, "rate_it");
        }
        else
        {
            // commit writes at once; it saves the new count and, on the first call, the starting
            // LAST_PROMPT time.
            editor.commit();
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id="
                                                + getActivity().getPackageName()));
                                startActivity(intent);
                                // DISABLED is set after the market intent starts, so later calls
                                // to show neither count nor prompt.
                                RateItFragment.getSharedPreferences(getActivity()).edit().putBoolean(DISABLED, true).commit();
                                dismiss();
                            }
                        })
                .setNeutralButton(R.string.rate_remind_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only closes the dialog; the counters were already reset when it
                                // was shown.
                                dismiss();
                            }
                        }).create();
    }
}

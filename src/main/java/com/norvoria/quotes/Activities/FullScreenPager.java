/*
 * Shows quotes full screen in a ViewPager. It starts at the position passed in the launching
 * intent and uses the list held statically in ImageAdapter.imageList. Before building the pager,
 * it sets a remote config default of 4 for interstitial_ad_occurence, starts a fetch that is
 * activated only if it succeeds, and reads the value. The pager and a ConnectionDetector are kept
 * in static fields, and permission results are passed on to the page adaptor.
 */
package com.norvoria.quotes.Activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvoria.quotes.Core.ImageAdapter;
import com.norvoria.quotes.Core.ViewPageAdaptor;
import com.norvoria.quotes.Support.ConnectionDetector;
import com.norvoria.quotes.Support.Utils;
import com.norvoria.sinhalaquotes.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class FullScreenPager extends AppCompatActivity {

    /**
     * Static, so other classes can reach the pager; each onCreate assigns it again.
     */
    public static ViewPager viewPager;
    private int position;
    private double interstitialAdOccurence;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    public static ConnectionDetector detector;
    private ViewPageAdaptor adaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_pager);

        // The intent must carry extras; if the position key is missing, getInt returns 0.
        position = getIntent().getExtras().getInt("position");

        //firebase remote config to set interstitial ad occurance
        Map<String, Object> remoteConfigData = new HashMap<>();
        // The default is stored as a string; asDouble parses it later, giving 4.0 when no fetched
        // value is active.
        remoteConfigData.put("interstitial_ad_occurence", "4");


        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        firebaseRemoteConfig.setDefaultsAsync(remoteConfigData);

        // fetch runs asynchronously and activates values only on success, so getValue below reads
        // the default or values activated earlier, not the result of this fetch.
        firebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activate();
                }
            }
        });

        interstitialAdOccurence = firebaseRemoteConfig.getValue("interstitial_ad_occurence").asDouble();

        System.out.println("-----------------> " + interstitialAdOccurence);


        viewPager = findViewById(R.id.viewPager);

        // The adaptor reads the static ImageAdapter.imageList, so that list must already hold the
        // quotes shown before this activity starts.
        adaptor = new ViewPageAdaptor(this, ImageAdapter.imageList, position);
        viewPager.setAdapter(adaptor);
        // Passing false jumps straight to the page without scrolling through the pages before it.
        viewPager.setCurrentItem(position, false);

        Utils.setFBBannerAd(FullScreenPager.this, findViewById(R.id.banner_ad));


        detector = new ConnectionDetector(getApplicationContext());


    }

    /**
     * Runs the default handling first, then passes the same request code and results to the
     * adaptor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adaptor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}

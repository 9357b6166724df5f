package com.norvoria.quotes.Support;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norvoria.sinhalaquotes.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Static helpers for the spinner and ads. Each ad field holds only the latest ad and is replaced
 * on every call.
 */
public class Utils {

    public static void showProgressLoading(SpinKitView progressLoader) {
        progressLoader.setVisibility(View.VISIBLE);
    }

    public static void hideProgressLoading(SpinKitView progressLoader) {
        progressLoader.setVisibility(View.INVISIBLE);
    }

    private static AdView mFBAdView;

    public static void setFBBannerAd(Activity context, LinearLayout adContainer) {
        // The banner height is fixed at 50dp by AdSize.BANNER_HEIGHT_50.
        mFBAdView = new AdView(context, context.getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to the ad container.
        adContainer.addView(mFBAdView);

        // Initiate a request to load an ad.
        mFBAdView.loadAd();
    }

    private static InterstitialAd mFBInterstitialAd;

    public static void setFBInterstitialAds(Activity context) {


        mFBInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_placement_id));
        // The listener shows the ad that it loads, even when a later call has replaced the field.
        final InterstitialAd interstitialAd = mFBInterstitialAd;

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown as soon as it loads. Errors and dismissal are ignored.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        mFBInterstitialAd.loadAd(
                mFBInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    private static RewardedVideoAd mFBRewardedVideoAd;

    public static void setFBRewardAds(Activity context, OnSuccessListener listener) {

        mFBRewardedVideoAd = new RewardedVideoAd(context, context.getString(R.string.fb_rewards_placement_id));
        final RewardedVideoAd rewardedVideoAd = mFBRewardedVideoAd;
        // Set once the video completes, so closing it afterwards is no failure.
        final boolean[] rewarded = {false};

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                listener.onFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The rewarded video is shown as soon as it loads.
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click alone earns no reward; only a completed video reports success.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The ad is destroyed before the listener is told, so the listener must not use
                // it.
                rewardedVideoAd.destroy();
                rewarded[0] = true;
                listener.onSuccess();
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing reports onFailed only when the video was not completed.
                if(!rewarded[0]) listener.onFailed();
            }
        };

        mFBRewardedVideoAd.loadAd(
                mFBRewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Result of a rewarded ad. onSuccess comes on a completed video. onFailed comes on a load error
     * or when the ad is closed before the video completes.
     */
    public interface OnSuccessListener {
        void onSuccess();

        void onFailed();
    }
}

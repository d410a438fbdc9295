// Stand-in for the IronSource ad SDK: an ad service, and its ad servers can't be reached here. It serves no ads:
// a load always fills at once and a show plays its ad out to the listener at once (a listener not yet set is
// skipped). Each call writes one line to android.util.Log under the tag "IronSource".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.UUID;

public class IronSource
{
    private static final String TAG = "IronSource";

    private static String advertiserId;
    private static String userId;
    private static boolean initialized;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    // No advertising-ID service here: an ID is made once and kept.
    public static synchronized String getAdvertiserId(Context context)
    {
        if (advertiserId == null)
            advertiserId = UUID.randomUUID().toString();
        Log.i(TAG, "getAdvertiserId " + advertiserId);
        return advertiserId;
    }

    public static void shouldTrackNetworkState(Context context, boolean track)
    {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setUserId(String id)
    {
        Log.i(TAG, "setUserId " + id);
        userId = id;
    }

    public static void setInterstitialListener(InterstitialListener listener)
    {
        Log.i(TAG, "setInterstitialListener");
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener)
    {
        Log.i(TAG, "setRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String appKey)
    {
        Log.i(TAG, "init " + appKey + " " + userId);
        initialized = true;
        // Here init itself reports a rewarded video as available; in the real SDK that callback
        // comes later, once a video has loaded.
        if (rewardedVideoListener != null)
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
    }

    public static void onPause(Activity activity)
    {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity)
    {
        Log.i(TAG, "onResume");
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size)
    {
        Log.i(TAG, "createBanner");
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner)
    {
        Log.i(TAG, "loadBanner");
        if (banner.listener != null)
            banner.listener.onBannerAdLoaded();
    }

    public static void loadInterstitial()
    {
        Log.i(TAG, "loadInterstitial");
        interstitialReady = true;
        if (interstitialListener != null)
            interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady()
    {
        Log.i(TAG, "isInterstitialReady " + interstitialReady);
        return interstitialReady;
    }

    public static void showInterstitial()
    {
        Log.i(TAG, "showInterstitial");
        interstitialReady = false;
        if (interstitialListener != null)
        {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    public static boolean isRewardedVideoAvailable()
    {
        // Availability here is only whether init has run; the real SDK reports true only while a
        // rewarded video is loaded and ready to show.
        Log.i(TAG, "isRewardedVideoAvailable " + initialized);
        return initialized;
    }

    public static void showRewardedVideo()
    {
        Log.i(TAG, "showRewardedVideo");
        if (rewardedVideoListener != null)
        {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        }
    }
}

// Stand-in for the IronSource ad SDK (an ad service that can't be had here): see IronSource.java.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener
{
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(IronSourceError error);

    void onBannerAdClicked();

    void onBannerAdLeftApplication();

    void onBannerAdScreenDismissed();

    void onBannerAdScreenPresented();
}

// Stand-in for the IronSource ad SDK (an ad service that can't be had here): see IronSource.java.
package com.ironsource.mediationsdk;

public class ISBannerSize
{
    public static final ISBannerSize BANNER = new ISBannerSize();
}

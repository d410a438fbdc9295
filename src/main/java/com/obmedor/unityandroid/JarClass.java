/*
 * Static ad and store helpers that take an Activity argument. The ad methods forward to
 * SuperASMR's static entry points, which act on the SuperASMR instance that last ran onCreate
 * rather than on the Activity passed here. rateApp opens this package's store listing.
 */
package com.obmedor.unityandroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obmedor.superasmrslimesimulator.SuperASMR;

public class JarClass
{	
	public static void initialize(Activity activity)
	{	
	}
	
	/////////////////////////////////////////////////////// ANALYTICS & IAP TO BE IMPLEMENTED/////////////////////////////////////////////////////
	
	public static void purchaseItem(int id,Activity activity)
	{		
        
	}
	public static void restorePurchaseItem(Activity activity)
	{

	}
	public static void analyticsEvent(String eventName,Activity activity)
	{
			
	}
	public static void analyticsScreen(String screenName,Activity activity)
	{
			
	}	
	
/////////////////////////////////////////////////////// ADS /////////////////////////////////////////////////////////////////////////////////
	public static void showBanner(boolean isBottom,Activity activity)
	{	
		// isBottom is ignored; the banner's position comes from the bannerContainer in SuperASMR's
		// layout.
		SuperASMR.showOrHideBanner(true);
	}	
	public static void hideBanner(boolean isBottom,Activity activity)
	{
		SuperASMR.showOrHideBanner(false);
	}
	public static void showExitPopUp(Activity activity)
	{
		SuperASMR.showExitPopUp(activity);		
	}	
	public static void showVideoAds(Activity activity)
	{
		SuperASMR.showVideoAd();	
	}	
	public static void showIntrestitial(Activity activity)
	{
		SuperASMR.showInterstitial(activity);	
	}
/////////////////////////////////////////////////////// POP ////////////////////////////////////////////////////////////////////////////////
	public static void rateApp(Activity activity)
	{		
		final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
	    try
	    {
	        // Tries the market: URI first so the store app opens directly.
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    }
	    catch (ActivityNotFoundException e)
	    {
	        // No store app: open the store's web page instead.
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	    }
	}	
}

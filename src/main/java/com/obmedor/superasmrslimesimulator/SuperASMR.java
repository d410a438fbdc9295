/*
 * Hosts the Unity player in an Android activity and runs ironSource banner, interstitial and
 * rewarded-video ads beside it. onCreate builds the Unity view, starts a background advertiser-ID
 * lookup that later initialises ironSource and loads the banner and first interstitial, and stores
 * a Handler in a static field. Static entry points, reached from JarClass, build a Message and
 * pass it straight to that Handler, whose cases post their work to the UI thread. Ad results go
 * back to Unity as strings sent to the Receiver method of ExternalInterfaceHandler. Lifecycle,
 * memory, configuration and input events are forwarded to the UnityPlayer.
 */
package com.obmedor.superasmrslimesimulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.player.UnityPlayer;

// Wrapper native Android Activity that provides easy Unity & Native Integration
public class SuperASMR extends Activity implements InterstitialListener,RewardedVideoListener
{
	/////////////////////////////////////////////////////////// IRON SOURCE INTEGRATION ///////////////////////////////////////////////////////////
	
	private IronSourceBannerLayout mIronSourceBannerLayout;
	/**
	 * Set when a rewarded video grants its reward and cleared once the close callback has reported
	 * that reward to Unity, so non-null means a reward is still unreported.
	 */
	private Placement mPlacement;
	/**
	 * Message codes matched in the handler's switch; any code without a case falls to default and
	 * is ignored.
	 */
	private static final int SHOW_INTERSTITIAL = 1;
	private static final int SHOW_REWARDED_VIDEO = 2;
	private static final int SHOW_EXITPOPUP = 4;
	private static final int HIDE_BANNER = 5;
	private static final int SHOW_BANNER = 6;    
	/**
	 * Static so the static entry points can reach it without an instance. It is assigned in
	 * onCreate, so those entry points need an activity to have been created first, and they act on
	 * whichever instance ran onCreate last. Messages are handed to handleMessage directly, not
	 * queued.
	 */
	private static Handler handler; 
	
	/**
	 * Banner visibility last requested through showOrHideBanner. It is kept apart from the view
	 * because the banner may not exist yet, and onBannerAdLoaded applies it once the ad arrives.
	 */
	private boolean isBannerVisible = false;
	
	/**
	 * Container from the layout that the ironSource banner view is added into.
	 */
	private LinearLayout bannerLayout;
 	/////////////////////////////////////////////////////////// UNITY INTEGRATION ///////////////////////////////////////////////////////////

    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.superasmr_activity);        
		
        // Unity's rendering view is added into this frame further down.
        layout = findViewById(R.id.unity_player_layout);
		
		
        // Passing null takes no ownership of the window surface, so the view hierarchy keeps
        // drawing into it. The pixel format is then set to 16-bit RGB_565.
        this.getWindow().takeSurface(null);
        this.getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // The window goes fullscreen unless Unity's settings turn hide_status_bar off; the key
        // defaults to true when absent.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The GLES mode comes from Unity's settings and is 1 when the key is missing.
        int glesMode = mUnityPlayer.getSettings().getInt ("gles_mode", 1);
        mUnityPlayer.init(glesMode, false);

        layout.addView(mUnityPlayer.getView());
		
		/////////////////////////////////////////////////////////// IRON SOURCE INTEGRATION ///////////////////////////////////////////////////////////
		bannerLayout = findViewById(R.id.bannerContainer);

        // Initialisation finishes later, after the advertiser ID lookup. Until then
        // mIronSourceBannerLayout stays null, and the banner cases below only store the request.
        startIronSourceInitTask();
		IronSource.shouldTrackNetworkState(this, true); //Tracking Network
		
		// Created on the main thread. Callers invoke handleMessage on their own thread, so
		// runOnUiThread in each case is what moves the work onto the UI thread. It runs at once
		// when the caller is already there.
		handler = new Handler() 
		{
		  @Override
		  public void handleMessage(Message msg) 
		  {
			  switch(msg.what)
			  {
				 case SHOW_EXITPOPUP:
					runOnUiThread(new Runnable() 
                    {
						public void run() 
						{							
							OnNativeExitPopup();
						}
                    });					
					break;
				 case SHOW_INTERSTITIAL:													
					runOnUiThread(new Runnable() 
                    {
						public void run() 
						{							
							OnShowFullscreenAd();
						}
                    });
					break;
				 case SHOW_REWARDED_VIDEO:					
					runOnUiThread(new Runnable() 
                    {
						public void run() 
						{							
							OnShowRewardedVideo();
						}
                    });					
					break;
				 case HIDE_BANNER:
					runOnUiThread(new Runnable() 
                    {
						public void run() 
						{							
							// The request is stored even while the banner is still null, so the
							// load callback can apply it later.
							isBannerVisible = false;
							if (mIronSourceBannerLayout != null)
								mIronSourceBannerLayout.setVisibility(View.GONE);
						}
                    });
					break;
				 case SHOW_BANNER:
					runOnUiThread(new Runnable() 
                    {
						public void run() 
						{							
							isBannerVisible = true;
							if (mIronSourceBannerLayout != null)
								mIronSourceBannerLayout.setVisibility(View.VISIBLE);
						}
                    });					
					break;
					default:
					break;
			 }					
		  }
		};	
		/////////////////////////////////////////////////////////// IRON SOURCE INTEGRATION ///////////////////////////////////////////////////////////	
    }
	/**
	 * Creates the banner view, attaches it to bannerLayout, sets its listener and starts loading
	 * it. It is called only from initIronSource after init, which is when mIronSourceBannerLayout
	 * stops being null.
	 */
	private void LoadBanner()
	{
		mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
		bannerLayout.addView(mIronSourceBannerLayout);		
		if (mIronSourceBannerLayout != null)
		{
            // set the banner listener
            mIronSourceBannerLayout.setBannerListener(new BannerListener() 
			{
            @Override
            public void onBannerAdLoaded() 
			{			    
					// Applies whatever request came before the ad arrived. For example,
					// showOrHideBanner(true) during the advertiser-ID lookup leaves
					// isBannerVisible true, so the loaded banner is shown here.
					if(isBannerVisible)
					{				
						mIronSourceBannerLayout.setVisibility(View.VISIBLE);	
					}
					else
					{
						mIronSourceBannerLayout.setVisibility(View.GONE);
					}					
            }
			@Override
			public void onBannerAdLoadFailed(IronSourceError error) 
			{
			}
			@Override
			public void onBannerAdClicked() 
			{
			}
			@Override
			public void onBannerAdLeftApplication() 
			{
			}
			@Override
			public void onBannerAdScreenDismissed() 
			{
			}
			@Override
			public void onBannerAdScreenPresented() 
			{
			}
			});	
			// The listener is attached before loading, so the loaded callback has a receiver.
			IronSource.loadBanner(mIronSourceBannerLayout);
		}		
	}
	
    @Override
    protected void onNewIntent(Intent intent)
    {
        // Keeps getIntent returning the newest intent delivered to this running activity.
        this.setIntent(intent);
    }

    /**
     * Created in onCreate; the lifecycle and input overrides below forward to it.
     */
    protected UnityPlayer mUnityPlayer;

    private FrameLayout layout;

	/////////////////////////////////////////////////////////// IRON SOURCE INTEGRATION ///////////////////////////////////////////////////////////
	private void startIronSourceInitTask() 
	{
		// The advertiser ID is fetched on a background thread. onPostExecute then runs on the UI
		// thread, where ironSource is initialised with that ID as its user ID and the app key from
		// string resources.
		new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				return IronSource.getAdvertiserId(SuperASMR.this);
			}
			@Override
			protected void onPostExecute(String advertisingId) 
			{
				initIronSource(getString(R.string.ironsource_app_key), advertisingId);
			}

		}.execute();
	}
	/**
	 * The order is listeners and user ID first, then init, then the banner and first interstitial
	 * loads, which are requested only after init.
	 */
	private void initIronSource(String appKey, String userId) 
	{
		//set the IronSource RewardedVideo listener
		IronSource.setRewardedVideoListener(this);
		IronSource.setInterstitialListener(this);
		
		IronSource.setUserId(userId);		
		IronSource.init(this, appKey);	
		
		LoadBanner();
		IronSource.loadInterstitial();			
	}
	/////////////////////////////////////////////////////////// IRON SOURCE INTEGRATION ///////////////////////////////////////////////////////////
	//Banner Impletemetation here
	public static void showOrHideBanner(boolean showBanner) 
	{			
		// true maps to SHOW_BANNER and false to HIDE_BANNER. The switch runs on the caller's
		// thread, and the visibility change is posted to the UI thread.
		Message message = new Message();

        if(showBanner)
			message.what = SHOW_BANNER;
		else
			message.what = HIDE_BANNER;		
		handler.handleMessage(message);
	}
	
	/**
	 * The activity argument is not used. The dialog is built by the instance that owns the static
	 * handler.
	 */
	public static void showExitPopUp(Activity activity)
	{
		Message message = new Message();
		message.what = SHOW_EXITPOPUP;
		handler.handleMessage(message);
	}

	/**
	 * Builds a cancelable Yes/No dialog: Yes finishes the activity, while No or the back key only
	 * dismisses it. On API 11 and up the builder is themed with UnityThemeSelector.
	 */
	public void OnNativeExitPopup()
	{
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.UnityThemeSelector));
		else
			builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.app_name));
		
		builder.setMessage("Do you want to quit the game ?")
		.setCancelable(true)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				finish();
			}
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.cancel();
			}
		});	
	
		AlertDialog alert = builder.create();
		alert.show();	
		
	}
		
	/**
	 * When no interstitial is ready, this shows nothing and only starts a load. Unity gets no
	 * callback in that case, but a later request may find the ad ready.
	 */
	private void OnShowFullscreenAd()
    {
        if (IronSource.isInterstitialReady())
		{
            IronSource.showInterstitial();
		}
		else 
		{
			IronSource.loadInterstitial();
		}
    }
   	/**
   	 * The activity argument is ignored; the request goes through the static handler like the other
   	 * entry points.
   	 */
   	public static void showInterstitial(Activity activity)
    {
        Message message = new Message();
        message.what = SHOW_INTERSTITIAL;
        handler.handleMessage(message);
    }


	@Override
	public void onInterstitialAdReady() 
	{
		
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError error) 
	{
		// Retries the load right away after a failure.
		IronSource.loadInterstitial();
	}

	@Override
	public void onInterstitialAdOpened() 
	{
		
	}

	@Override
	public void onInterstitialAdClosed() 
	{
		// Loads the next interstitial as soon as one closes, so the following show request can
		// find it ready.
		IronSource.loadInterstitial();
	}

	@Override
	public void onInterstitialAdShowSucceeded() 
	{
		
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError error) 
	{
		// A failed show also triggers a fresh load.
		IronSource.loadInterstitial();
	}

	@Override
	public void onInterstitialAdClicked() 
	{
		
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) 
	{
		
	}

	@Override
	public void onRewardedVideoAdOpened() 
	{
		
	}

	@Override
	public void onRewardedVideoAdStarted() 
	{
		
	}

	@Override
	public void onRewardedVideoAdEnded() 
	{
		
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) 
	{
		// Only records the placement; the reward is reported to Unity when the video closes.
		this.mPlacement = placement;
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError error) 
	{
		// Reports to Unity that no reward was earned.
		UnityPlayer.UnitySendMessage("ExternalInterfaceHandler","Receiver","VideoAds_false");  
	}

	@Override
	public void onRewardedVideoAdClicked(Placement placement) 
	{
	}

	@Override
	public void onRewardedVideoAdClosed() 
	{
		// Sends VideoAds_true only if a reward callback came first, then clears the placement so
		// that reward is reported once. Closing without a reward sends nothing.
		if(mPlacement != null)
		{
			UnityPlayer.UnitySendMessage("ExternalInterfaceHandler","Receiver","VideoAds_true");  
			mPlacement = null;		
		}
	}
	
	/**
	 * With no video available, it shows a toast and reports VideoAds_false at once, so Unity still
	 * hears back in that case.
	 */
	private void OnShowRewardedVideo()
    {
        if (IronSource.isRewardedVideoAvailable())
		{
            IronSource.showRewardedVideo();
		}
		else 
		{
			Toast.makeText(getApplicationContext(),"No Videos Available",Toast.LENGTH_SHORT).show();	
			UnityPlayer.UnitySendMessage("ExternalInterfaceHandler","Receiver","VideoAds_false"); 
		}
    }	
	
	/**
	 * Unlike the other entry points, this takes no activity argument.
	 */
	public static void showVideoAd()
    {
        Message message = new Message();
        message.what = SHOW_REWARDED_VIDEO;
        handler.handleMessage(message);
    }
	/////////////////////////////////////////////////////////// UNITY INTEGRATION ///////////////////////////////////////////////////////////
    protected void onDestroy()
    {
        // The Unity player is torn down before the base class destroys the activity.
        mUnityPlayer.destroy();
		
        super.onDestroy();
    }	
    @Override
    protected void onPause() 
	{
        // ironSource and Unity are paused after the base onPause, and resumed after the base
        // onResume below.
        super.onPause();
		IronSource.onPause(this);	    
        mUnityPlayer.pause();	
    }
	@Override
    protected void onResume() 
	{
        super.onResume();
		IronSource.onResume(this);    	
        mUnityPlayer.resume();
    }
	@Override
	protected void onStart() 
	{
		super.onStart();
		mUnityPlayer.start();
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		mUnityPlayer.stop();
	}     
	public void onLowMemory() 
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
		// Only the critical running level triggers Unity's low-memory handling; other levels reach
		// the base class alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) 
		{
			mUnityPlayer.lowMemory();
		}
	}
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}	
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Only ACTION_MULTIPLE key events go straight to Unity here. Other events take the normal
		// dispatch path, which can reach onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// The result of Unity's injectEvent decides whether the key counts as handled.
		return mUnityPlayer.injectEvent(event);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return mUnityPlayer.injectEvent(event);
	}
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touch and generic motion events go wholly to Unity, and its result is returned as
		// handled or not.
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) 
	{
		return mUnityPlayer.injectEvent(event);
	}    
	/////////////////////////////////////////////////////////// UNITY INTEGRATION ///////////////////////////////////////////////////////////
}

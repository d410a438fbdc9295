/*
 * Robolectric tests that start the SuperASMR launcher activity and check what it does through the
 * lines the stubbed IronSource and UnityPlayer log under the tags "IronSource" and "Unity", and
 * through Robolectric's shadows of toasts, dialogs and started intents. Each test starts the
 * activity with start(), whose intent extras the UnityPlayer stub reads as the player's settings.
 * AsyncTask work is held in a paused executor, so ads are not initialized until a test calls
 * background.runAll() and then idle() to deliver what was posted back to the main thread. The
 * IronSource stub's static flags are reset before every test.
 */
package com.obmedor.superasmrslimesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.obmedor.unityandroid.JarClass;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuperASMRTest
{
    /**
     * The exact line the Unity stub logs for UnitySendMessage(gameObject, method, message); the
     * tests expect rewarded-video results to reach the game as one of these two messages.
     */
    private static final String VIDEO_FALSE = "UnitySendMessage ExternalInterfaceHandler Receiver VideoAds_false";
    private static final String VIDEO_TRUE = "UnitySendMessage ExternalInterfaceHandler Receiver VideoAds_true";

    /**
     * Queues tasks without running them until runAll(), so a test can check the activity before
     * the advertiser-ID lookup has finished.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void newProcess() throws Exception
    {
        // Robolectric keeps one class loader between tests; each test is a new app process for the ad SDK.
        for (String name : new String[] {"initialized", "interstitialReady"})
        {
            // getDeclaredField throws NoSuchFieldException if the stub drops or renames either
            // field, so every test then fails in setup.
            Field field = IronSource.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // Must be in place before start(), so that an AsyncTask launched during the activity's
        // setup lands in this paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the launcher activity as Android does, with the player's settings as extras. */
    private static ActivityController<SuperASMR> start(Bundle settings)
    {
        Context app = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no launcher activity, and putExtras would then
        // throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtras(settings);
        // setup() drives create, start, postCreate, resume and visible, so the activity is resumed
        // and its window is attached on return.
        return Robolectric.buildActivity(SuperASMR.class, launch).setup();
    }

    private static void idle()
    {
        // Runs what is queued on the main looper, such as results posted back by a background
        // task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag)
    {
        // Messages come in the order they were logged; ShadowLog keeps them until clear(), so
        // tests that compare whole lists clear it first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean fullscreen(SuperASMR activity)
    {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void startPutsThePlayerInItsLayoutFullscreen()
    {
        // An empty Bundle gives the stub player no settings, so the expected "init 1" and
        // fullscreen window are the activity's defaults.
        SuperASMR activity = start(new Bundle()).get();

        ViewGroup layout = activity.findViewById(R.id.unity_player_layout);
        assertTrue(layout.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(fullscreen(activity));
        assertTrue(log("Unity").contains("init 1"));
    }

    @Test
    public void playerSettingsChooseStatusBarAndGlesMode()
    {
        Bundle settings = new Bundle();
        // With hide_status_bar false the fullscreen flag is expected to be off, and gles_mode 2
        // should show up as "init 2".
        settings.putBoolean("hide_status_bar", false);
        settings.putInt("gles_mode", 2);
        SuperASMR activity = start(settings).get();

        assertFalse(fullscreen(activity));
        assertTrue(log("Unity").contains("init 2"));
    }

    @Test
    public void adsStartAfterTheAdvertiserIdLookup()
    {
        SuperASMR activity = start(new Bundle()).get();
        assertTrue(log("IronSource").contains("shouldTrackNetworkState true"));
        // toString() joins the whole log, so this fails if any IronSource line contains "init"; no
        // other stub line contains that text.
        assertFalse(log("IronSource").toString().contains("init"));

        // runAll() does the advertiser-ID lookup, and idle() then runs the main-thread step in
        // which init is expected to follow.
        background.runAll();
        idle();

        String id = IronSource.getAdvertiserId(activity);
        // The stub's init logs the user ID stored by setUserId, so this checks that the advertiser
        // ID was set as the user ID before init.
        assertTrue(log("IronSource").contains("init " + activity.getString(R.string.ironsource_app_key) + " " + id));
        ViewGroup container = activity.findViewById(R.id.bannerContainer);
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        assertTrue(log("IronSource").containsAll(Arrays.asList("loadBanner", "loadInterstitial")));
    }

    @Test
    public void bannerFollowsTheLastRequest()
    {
        SuperASMR activity = start(new Bundle()).get();
        // The banner does not exist yet, so this call must not throw, and the banner is still
        // expected to be visible once the ads start.
        JarClass.showBanner(true, activity); // before the ads start there is no banner yet
        background.runAll();
        idle();
        IronSourceBannerLayout banner = (IronSourceBannerLayout)
                ((ViewGroup) activity.findViewById(R.id.bannerContainer)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        JarClass.hideBanner(true, activity);
        assertEquals(View.GONE, banner.getVisibility());
        // Marking it INVISIBLE and reloading makes the stub call the banner listener's
        // onBannerAdLoaded; the GONE expected afterwards means the last hide request is applied
        // again on load.
        banner.setVisibility(View.INVISIBLE);
        IronSource.loadBanner(banner);
        assertEquals(View.GONE, banner.getVisibility());

        JarClass.showBanner(true, activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsWhenReadyAndLoadsOtherwise()
    {
        SuperASMR activity = start(new Bundle()).get();
        ShadowLog.clear();
        // Ads have not started, so isInterstitialReady is false and a load is expected instead of
        // a show.
        JarClass.showIntrestitial(activity);
        assertEquals(Arrays.asList("isInterstitialReady false", "loadInterstitial"), log("IronSource"));

        background.runAll();
        idle();
        ShadowLog.clear();
        JarClass.showIntrestitial(activity);
        // The stub plays the whole ad, close included, inside showInterstitial, so the
        // loadInterstitial after it is the reload for the next ad.
        assertEquals(Arrays.asList("isInterstitialReady true", "showInterstitial", "loadInterstitial"), log("IronSource"));

        ShadowLog.clear();
        activity.onInterstitialAdLoadFailed(new IronSourceError());
        // A load failure is expected to cause exactly one new load.
        assertEquals(Arrays.asList("loadInterstitial"), log("IronSource"));
    }

    @Test
    public void rewardedVideoReportsToTheGame()
    {
        SuperASMR activity = start(new Bundle()).get();
        JarClass.showVideoAds(activity);
        // Before init the stub's isRewardedVideoAvailable returns false, so the toast and
        // VIDEO_FALSE are expected.
        assertEquals("No Videos Available", ShadowToast.getTextOfLatestToast());
        assertTrue(log("Unity").contains(VIDEO_FALSE));

        background.runAll();
        idle();
        ShadowLog.clear();
        JarClass.showVideoAds(activity);
        // The stub already closed the video inside showVideoAds, so this second close must not
        // send another message: only one VIDEO_TRUE is expected.
        activity.onRewardedVideoAdClosed();
        assertEquals(Arrays.asList(VIDEO_TRUE), log("Unity"));

        activity.onRewardedVideoAdShowFailed(new IronSourceError());
        assertEquals(Arrays.asList(VIDEO_TRUE, VIDEO_FALSE), log("Unity"));
    }

    @Test
    public void exitPopUpAsksBeforeQuitting()
    {
        SuperASMR activity = start(new Bundle()).get();
        JarClass.showExitPopUp(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to quit the game ?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        JarClass.showExitPopUp(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAppOpensTheStorePage()
    {
        SuperASMR activity = start(new Bundle()).get();
        JarClass.rateApp(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.obmedor.superasmrslimesimulator", started.getDataString());

        // A device with no store app but a browser opens the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.obmedor.superasmrslimesimulator"));
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException; only the web intent is registered, so the market intent fails
        // and the web page is expected instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        JarClass.rateApp(activity);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void lifecycleReachesThePlayer()
    {
        ActivityController<SuperASMR> controller = start(new Bundle());
        SuperASMR activity = controller.get();
        ShadowLog.clear();

        // Only pause, stop, start and resume are expected in the Unity log, so the restart step
        // adds no line of its own.
        controller.pause().stop().restart().resume();
        activity.onWindowFocusChanged(false);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The expected log has configurationChanged with no destroy or new init, so the change
        // must be handled in place rather than by recreating the activity.
        controller.configurationChange(turned);
        // Two trim levels are sent but only one lowMemory line is expected, so only one of these
        // levels may reach the player.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "windowFocusChanged false",
                "configurationChanged", "lowMemory", "pause", "stop", "destroy"), log("Unity"));
        // Only pause and resume are expected to reach IronSource; stop and destroy add nothing to
        // its log.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause"), log("IronSource"));
    }

    @Test
    public void inputGoesToThePlayer()
    {
        SuperASMR activity = start(new Bundle()).get();
        ShadowLog.clear();

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // This constructor makes an ACTION_MULTIPLE event carrying the characters "ab"; it is
        // expected to reach the player like the other key events.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        assertEquals(Arrays.asList("injectEvent KeyEvent", "injectEvent KeyEvent", "injectEvent KeyEvent",
                "injectEvent MotionEvent", "injectEvent MotionEvent"), log("Unity"));
    }

    @Test
    public void newIntentReplacesTheIntent()
    {
        ActivityController<SuperASMR> controller = start(new Bundle());
        Intent next = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(next);

        // The activity is expected to make the new intent its current one, so getIntent() returns
        // it.
        assertEquals(next, controller.get().getIntent());
    }
}

// Stand-in for Unity's player: the engine can't be had here. It has no engine and no renderer: its view is an
// empty FrameLayout, and each call writes one line to android.util.Log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    private static final String TAG = "Unity";

    private final Bundle settings;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        // A real build bakes its settings in; here they come from the starting intent's extras.
        Bundle extras = activity.getIntent().getExtras();
        settings = extras != null ? extras : new Bundle();
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public Bundle getSettings()
    {
        return settings;
    }

    public View getView()
    {
        return this;
    }

    public void init(int glesMode, boolean trueColor8888)
    {
        Log.i(TAG, "init " + glesMode);
    }

    public void pause()
    {
        Log.i(TAG, "pause");
    }

    public void resume()
    {
        Log.i(TAG, "resume");
    }

    public void start()
    {
        Log.i(TAG, "start");
    }

    public void stop()
    {
        Log.i(TAG, "stop");
    }

    public void destroy()
    {
        Log.i(TAG, "destroy");
    }

    public void lowMemory()
    {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig)
    {
        Log.i(TAG, "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus)
    {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event)
    {
        Log.i(TAG, "injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}

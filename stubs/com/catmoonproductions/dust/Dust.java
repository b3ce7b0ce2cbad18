/* Stand-in for the game's activity (the host app): onCreate does the host's part of setting up
 * TapJoyWrapper, and the class loads the game's native stand-in (stubs/native/game.c). Its AdMob
 * calls (an ad service) log what they were asked. */
package com.catmoonproductions.dust;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cyrerio.majoynaise.android.TapJoyWrapper;

public class Dust extends Activity
{
	public static final String LOG_TAG = "Dust";

	static
	{
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		TapJoyWrapper.getInstance().initWrapper(this, new Handler(Looper.getMainLooper()), layout);
	}

	public static void initAdMob(boolean testModeEnabled)
	{
		Log.d(LOG_TAG, "initAdMob(" + testModeEnabled + ")");
	}

	public static void showAdMob(String location)
	{
		Log.d(LOG_TAG, "showAdMob(" + location + ")");
	}

	public static void hideAdMob()
	{
		Log.d(LOG_TAG, "hideAdMob");
	}

	public static void showAdMobFullscreen()
	{
		Log.d(LOG_TAG, "showAdMobFullscreen");
	}
}

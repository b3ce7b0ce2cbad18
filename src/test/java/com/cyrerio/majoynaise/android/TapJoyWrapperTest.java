/*
 * Tests for TapJoyWrapper, run under Robolectric. Before each test, Dust's onCreate sets up the
 * wrapper. Each test then calls the wrapper's static methods the way the native game would.
 * Results are read back from log tags: TapjoyConnect logs the SDK calls it receives, NATIVE holds
 * the callbacks that reach the game, and Dust logs the AdMob calls. Some calls only take effect
 * after initTJ, so connect must run first. The After method resets the static fields and calls
 * shutdown, so each test starts from the defaults.
 */
package com.cyrerio.majoynaise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.catmoonproductions.dust.Dust;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The game's side: Dust sets the wrapper up, then the tests call it as the native side would. */
@RunWith(RobolectricTestRunner.class)
public class TapJoyWrapperTest
{
	/**
	 * Log tag under which the callbacks that reach the game are read back.
	 */
	private static final String NATIVE = "Game-NATIVE";

	private Dust activity;

	@Before
	public void launchGame()
	{
		// setup() runs onCreate, which hands initWrapper a main-looper Handler and the
		// RelativeLayout it set as content.
		activity = Robolectric.buildActivity(Dust.class).setup().get();
	}

	@After
	public void shutdownWrapper()
	{
		// These fields are static and outlive the test, so a test that changes them would
		// otherwise leak its values into later tests.
		TapJoyWrapper.isDebug = false;
		TapJoyWrapper.tapjoyDisplayAdSize = "768x90";
		// Without this, the next test's guarded calls would not start out ignored.
		TapJoyWrapper.shutdown();
	}

	private static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		// Returns only the message text, so tests compare against whole logged strings, in logging
		// order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	private static void connect()
	{
		TapJoyWrapper.initTJ("connect-id", "secret-key");
	}

	private LinearLayout container()
	{
		// Child 0 of the content frame is Dust's RelativeLayout. Its child 0 is the container that
		// the wrapper added.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (LinearLayout) layout.getChildAt(0);
	}

	/** initTJ asks for the display ad; createAd places it on the UI thread. */
	private ViewGroup.LayoutParams connectAndPlaceBanner()
	{
		connect();
		// Runs the work posted to the main looper. Before this the container has no banner child
		// to read.
		shadowOf(Looper.getMainLooper()).idle();
		return container().getChildAt(0).getLayoutParams();
	}

	@Test
	public void initWrapperAddsDisplaySizedVerticalContainer()
	{
		LinearLayout container = container();
		Display display = activity.getWindowManager().getDefaultDisplay();
		assertEquals(LinearLayout.VERTICAL, container.getOrientation());
		assertEquals(display.getWidth(), container.getLayoutParams().width);
		assertEquals(display.getHeight(), container.getLayoutParams().height);
	}

	@Test
	public void guardedCallsAreIgnoredUntilInitTJ()
	{
		TapJoyWrapper.actionComplete("level-1");
		assertFalse(logs(TapjoyConnect.LOG_TAG).contains("actionComplete(level-1)"));

		connect();
		TapJoyWrapper.actionComplete("level-1");
		assertTrue(logs(TapjoyConnect.LOG_TAG).contains("actionComplete(level-1)"));
	}

	@Test
	public void bannerInPortraitIsFullWidthAndTenPercentHighButAtLeast48()
	{
		ViewGroup.LayoutParams params = connectAndPlaceBanner();
		// The default screen gives a height at or below 48, so the minimum wins. With h800dp, ten
		// percent of 800 is 80.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(48, params.height);

		TapJoyWrapper.shutdown();
		RuntimeEnvironment.setQualifiers("h800dp");
		activity = Robolectric.buildActivity(Dust.class).setup().get();
		assertEquals(80, connectAndPlaceBanner().height);
	}

	@Test
	@Config(qualifiers = "land")
	public void bannerInLandscapeTakesDisplayAdSizeOrFallsBackTo320x50()
	{
		ViewGroup.LayoutParams params = connectAndPlaceBanner();
		// The default "768x90" splits into width 768 and height 90.
		assertEquals(768, params.width);
		assertEquals(90, params.height);

		TapJoyWrapper.tapjoyDisplayAdSize = "300x250";
		params = connectAndPlaceBanner();
		// "300x250" is not used as given: the test expects the 320x50 fallback instead.
		assertEquals(320, params.width);
		assertEquals(50, params.height);
	}

	@Test
	public void displayAdFailureReachesGame()
	{
		// After shutdown, the context reaching requestTapjoyConnect is null. getDisplayAd then
		// answers with its no-context failure, which the wrapper passes on to the game.
		TapJoyWrapper.shutdown();
		connect();
		assertEquals(List.of("displayAdResponseFailedCallback(no context to make the ad view with)"), logs(NATIVE));
	}

	@Test
	public void setAdViewInvisibleAndVisibleHideAndShowBanner()
	{
		connect();
		activity.runOnUiThread(TapJoyWrapper.getInstance().setAdViewInvisible);
		assertEquals(View.INVISIBLE, container().getVisibility());
		activity.runOnUiThread(TapJoyWrapper.getInstance().setAdViewVisible);
		assertEquals(View.VISIBLE, container().getVisibility());
	}

	@Test
	public void showFeaturedAppReachesTapjoy()
	{
		connect();
		TapJoyWrapper.showFeaturedApp();
		assertTrue(logs(TapjoyConnect.LOG_TAG).contains("showFeaturedAppFullScreenAd"));
	}

	@Test
	public void showOffersOpensOffersOnlyWhenOnline()
	{
		connect();
		TapJoyWrapper.showOffers();
		assertTrue(logs(TapjoyConnect.LOG_TAG).contains("showOffers"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Clears the first showOffers entry, so the offline checks below can't match it.
		ShadowLog.clear();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		TapJoyWrapper.showOffers();
		assertFalse(logs(TapjoyConnect.LOG_TAG).contains("showOffers"));
		assertEquals("Sorry, you must be connected to the internet!", ShadowToast.getTextOfLatestToast());

		// A wifi-only tablet, its wifi disconnected, has no mobile network info.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		TapJoyWrapper.showOffers();
		assertFalse(logs(TapjoyConnect.LOG_TAG).contains("showOffers"));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void getTapPointsReportsBalance()
	{
		connect();
		TapJoyWrapper.getTapPoints();
		// A fresh TapjoyConnect starts with balance 0.
		assertEquals(List.of("updatePointsCallback(Points, 0)"), logs(NATIVE));
	}

	@Test
	public void spendTapPointsTruncatesAndFailsPastBalance()
	{
		connect();
		TapJoyWrapper.awardTapPoints(10);
		ShadowLog.clear();
		// 2.9 truncates to 2, so the balance goes from 10 to 8. Spending 9 is then more than 8, so
		// TapjoyConnect fails it.
		TapJoyWrapper.spendTapPoints(2.9f);
		TapJoyWrapper.spendTapPoints(9);
		assertEquals(List.of("spendPointsResponseCallback(Points, 8)",
				"spendPointsResponseFailedCallback(cannot spend 9 of 8)"), logs(NATIVE));
	}

	@Test
	public void awardTapPointsTruncatesAndFailsWhenNegative()
	{
		connect();
		// 10.7 truncates to 10. -2 reaches TapjoyConnect, which rejects any negative amount.
		TapJoyWrapper.awardTapPoints(10.7f);
		TapJoyWrapper.awardTapPoints(-2);
		assertEquals(List.of("awardPointsResponseCallback(Points, 10)",
				"awardPointsResponseFailedCallback(cannot award a negative amount: -2)"), logs(NATIVE));
	}

	@Test
	public void earnedPointsReachGame()
	{
		connect();
		TapJoyWrapper.awardTapPoints(5);
		// The balance is 5 and was last reported as 0, so getTapPoints first reports the
		// difference of 5 as earned.
		TapJoyWrapper.getTapPoints();
		assertTrue(logs(NATIVE).contains("earnedTapPointsCallback(5)"));
	}

	@Test
	public void tapjoyPPEReportsActionAndLogsWithoutInitTJGuard()
	{
		connect();
		TapJoyWrapper.tapjoyPPE("boss-beaten");
		assertTrue(logs("PPE-LOG").contains("PPE: boss-beaten"));
		assertTrue(logs(TapjoyConnect.LOG_TAG).contains("actionComplete(boss-beaten)"));
	}

	@Test
	public void appPauseAndResumeReachTapjoy()
	{
		connect();
		TapJoyWrapper.appPause();
		TapJoyWrapper.appResume();
		assertTrue(logs(TapjoyConnect.LOG_TAG).containsAll(List.of("appPause", "appResume")));
	}

	@Test
	public void adMobCallsReachDustOnMainLooper()
	{
		TapJoyWrapper.initAdMob(true);
		TapJoyWrapper.showAd("top");
		TapJoyWrapper.hideAd();
		TapJoyWrapper.showFullscreen();
		TapJoyWrapper.setAdVisible(true, "bottom");
		TapJoyWrapper.setAdVisible(false, "bottom");
		// The AdMob calls are posted to the main looper, so Dust logs nothing until the looper is
		// idled.
		assertTrue(logs(Dust.LOG_TAG).isEmpty());

		shadowOf(Looper.getMainLooper()).idle();
		// setAdVisible(true, "bottom") maps to showAdMob(bottom), and false maps to hideAdMob, in
		// call order.
		assertEquals(List.of("initAdMob(true)", "showAdMob(top)", "hideAdMob", "showAdMobFullscreen",
				"showAdMob(bottom)", "hideAdMob"), logs(Dust.LOG_TAG));
	}

	@Test
	public void shutdownIgnoresGuardedCallsUntilSetUpAgain()
	{
		connectAndPlaceBanner();
		TapJoyWrapper.shutdown();
		TapJoyWrapper.getTapPoints();
		assertTrue(logs(NATIVE).isEmpty());

		// Running onCreate again calls initWrapper a second time. connect then lifts the guard.
		Robolectric.buildActivity(Dust.class).setup();
		connect();
		TapJoyWrapper.getTapPoints();
		assertEquals(List.of("updatePointsCallback(Points, 0)"), logs(NATIVE));
	}

	@Test
	public void debugLogOnlyWithIsDebug()
	{
		String ignored = "TapJoyWrapper has not been initialized (call initTJ() to do so) -> ignoring function!";
		TapJoyWrapper.getTapPoints();
		// Calls made before initTJ are always ignored. The notice saying so is logged only when
		// isDebug is set.
		assertFalse(logs(TapJoyWrapper.LOG_TAG).contains(ignored));

		TapJoyWrapper.isDebug = true;
		TapJoyWrapper.getTapPoints();
		assertTrue(logs(TapJoyWrapper.LOG_TAG).contains(ignored));
	}
}

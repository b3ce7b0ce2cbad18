/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): only the members that
 * TapJoyWrapper calls. It keeps a points balance for real and answers each request through the
 * notifier it was given; the other calls log what they were asked. */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class TapjoyConnect
{
	public static final String LOG_TAG = "TapjoyConnect";
	public static final String CURRENCY_NAME = "Points";

	private static TapjoyConnect instance = null;

	private Context context;
	private int balance = 0;
	/** The balance at the previous getTapPoints; a rise since then is reported as earned. */
	private int reportedBalance = 0;
	private TapjoyEarnedPointsNotifier earnedPointsNotifier = null;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		Log.d(LOG_TAG, "requestTapjoyConnect(" + appId + ")");
		instance = new TapjoyConnect();
		instance.context = context;
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
		earnedPointsNotifier = notifier;
	}

	/** Answers with a placeholder ad view of one solid colour. */
	public void getDisplayAd(TapjoyDisplayAdNotifier notifier)
	{
		if (context == null)
		{
			notifier.getDisplayAdResponseFailed("no context to make the ad view with");
			return;
		}
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(0xF4, 0xA2, 0x00));
		notifier.getDisplayAdResponse(ad);
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		if (earnedPointsNotifier != null && balance > reportedBalance)
		{
			earnedPointsNotifier.earnedTapPoints(balance - reportedBalance);
		}
		reportedBalance = balance;
		notifier.getUpdatePoints(CURRENCY_NAME, balance);
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier)
	{
		if (amount < 0)
		{
			notifier.getAwardPointsResponseFailed("cannot award a negative amount: " + amount);
			return;
		}
		balance += amount;
		notifier.getAwardPointsResponse(CURRENCY_NAME, balance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount < 0 || amount > balance)
		{
			notifier.getSpendPointsResponseFailed("cannot spend " + amount + " of " + balance);
			return;
		}
		balance -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, balance);
	}

	public void showOffers()
	{
		Log.d(LOG_TAG, "showOffers");
	}

	public void showFeaturedAppFullScreenAd()
	{
		Log.d(LOG_TAG, "showFeaturedAppFullScreenAd");
	}

	public void actionComplete(String actionId)
	{
		Log.d(LOG_TAG, "actionComplete(" + actionId + ")");
	}

	public void appPause()
	{
		Log.d(LOG_TAG, "appPause");
	}

	public void appResume()
	{
		Log.d(LOG_TAG, "appResume");
	}
}

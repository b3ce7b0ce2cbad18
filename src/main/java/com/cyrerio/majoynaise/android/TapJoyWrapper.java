package com.cyrerio.majoynaise.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.catmoonproductions.dust.Dust;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

/** This is a Singleton class which handles all the TapJoy ad functionality.
 */
public class TapJoyWrapper implements
	TapjoyNotifier,
	TapjoySpendPointsNotifier,
	TapjoyDisplayAdNotifier,
	TapjoyAwardPointsNotifier,
	TapjoyEarnedPointsNotifier
{	
	/** Log tag
	 */
	public static final String LOG_TAG = "Majoynaise-JAVA";
	
	/** Types of MSG messages
	 */
	public static final int MSG_MAJOYNAISE = 400; 
	public static final int MSG_MAJOYNAISE_LAYOUT = 401;
	
	/** Whether to display debug messages.
	 */
	public static boolean isDebug = false;
	
	/** The size of the tapJoyBannerAd. You can choose out of: "320x50" or "640x100" or "768x90" 
	 */
	public static String tapjoyDisplayAdSize = "768x90";
	
	
	/** Pointer to the sole instance of this class.
	 */
	private static TapJoyWrapper instance = null;
	
	/** Handler of the static activity this wrappper's attached to.
	 */
	private Context context;
	
	/** The tapJoyAdView.The position of the banner will be choosen according to this view.
	 */
	public View adView = null;
	
	/** A handler for messages.
	 */
	private Handler uiHandler = null;
	
	/** The Layout which the tapJoyAdView will be added to, so you see the banner on the screen.
	 */
	private RelativeLayout viewGroup = null;
	
	/** The height of the tapjoy ad.
	 */
	private int adHeight = 75;
	
	/** Flag indicating that has been initialized as early as possible.
	 */
	private boolean isInitialized = false;
	
	/** Layout holding the ad view. It has to be global because if we change it in the methods, the changes have to be recognized in the runnable method.
	 */
	private LinearLayout adLinearLayout = null;
	
	/** Pointer to JNI function.
	 */
	public native void awardPointsResponseCallback(String currencyName , int points  );
	 
	/** Pointer to JNI function.
	 */
	public native void awardPointsResponseFailedCallback( String msg  );
	 
	/** Pointer to JNI function.
	 */
	public native void displayAdResponseFailedCallback( String msg  );
	 
	/** Pointer to JNI function.
	 */
	public native void featuredAppResponseFailedCallback( String msg  );
	 
	/** Pointer to JNI function.
	 */
	public native void spendPointsResponseCallback( String currencyName , int points  );
	 
	/** Pointer to JNI function.
	 */
	public native void spendPointsResponseFailedCallback( String msg  );
	 
	/** Pointer to JNI function.
	 */
	public native void updatePointsCallback( String currencyName , int points  );
	 
	/** Pointer to JNI function.
	 */
	public native void updatePointsFailedCallback( String msg  );
	
	/** Pointer to JNI function.
	 */
	public native void earnedTapPointsCallback( int points );
	
	
	// *******************************************************************************
	// publics functions you can use to show the banner ****************************
	// *******************************************************************************
	
	/** This is the function to show the ad again, if it is hidden.
	 */
    final Runnable setAdViewVisible = new Runnable() {
        public void run() {
        	// These runnables change view visibility, so they must run on the UI thread, for
        	// example through uiHandler.
        	if (TapJoyWrapper.getInstance().checkIfInitialized())
        	{
        		log("Showing ad . . .");
        		if (adLinearLayout != null)
        		{
        			adLinearLayout.setVisibility(View.VISIBLE);
        		}
        	}
        }
    };
    
    /** This is the function to hide the ad, if it is shown.
     */
    final Runnable setAdViewInvisible = new Runnable() {
        public void run() {
        	if (TapJoyWrapper.getInstance().checkIfInitialized())
        	{
        		log("Hiding ad . . .");
        		if (adLinearLayout != null)
        		{
        			adLinearLayout.setVisibility(View.INVISIBLE);
        		}
        	}
        }
    };
    
	/** This function creates the ad LinearLayout and shows the ad, will be called from "getDisplayAdResponse".
	 */
    final Runnable createAd = new Runnable() {
        public void run() {
        	
        	log("createAd run ...");
        	
        	// *********************************************************************
        	// get the desired ad Size
        	// *********************************************************************
        	int bannerWidth = 320;
        	// Any unrecognised size string keeps the 320x50 default.
        	int bannerHeight = 50;
        	if ("320x50".equals(tapjoyDisplayAdSize)){
        		bannerWidth = 320;
        		bannerHeight = 50;
        	}
        	else if ("640x100".equals(tapjoyDisplayAdSize)){
        		bannerWidth = 640;
        		bannerHeight = 100;
        	}
        	else if ("768x90".equals(tapjoyDisplayAdSize)){
        		bannerWidth = 768;
        		bannerHeight = 90;
        	}
        	
        	RelativeLayout.LayoutParams params; 
        	
        	// *********************************************************************
        	// wide layout
        	// *********************************************************************
        	if (TapJoyWrapper.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        	{
	        	// Landscape uses the fixed pixel size from tapjoyDisplayAdSize. Portrait stretches
	        	// across the full width and uses adHeight, which initWrapper computes.
	        	params = new RelativeLayout.LayoutParams(
	    				bannerWidth,
	    				bannerHeight
	    		);
	    		
        	}
        	// *********************************************************************
        	// tall layout
        	// *********************************************************************
        	else 
        	{
        		params = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.FILL_PARENT,
	    				TapJoyWrapper.getInstance().adHeight
	    		);
        	}
        		
    		// add rules for locating the ad
    		params.addRule(RelativeLayout.ALIGN_BOTTOM);
    		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

    		// ad_view is created on in getDisplayAdResponse() as soon as we get the response from tapJoy server
    		adLinearLayout.removeAllViews();
            adLinearLayout.addView(adView, params);
            // Raises the layout above the other children of viewGroup so the banner is not
            // covered.
            adLinearLayout.bringToFront();
        	adView.bringToFront();
        }
    };
	
	/* ******************************************************************************* */
	/* Muscle functions (you will not need to call them) ****************************** */
	/* ******************************************************************************* */
	/** Private because of singleton.
	 */
	private TapJoyWrapper() {
	}
	
	/** Returns the instance of the wrapper.
	 */
	static public TapJoyWrapper getInstance() {
	
		// The instance is created lazily. After shutdown a fresh, uninitialized instance is
		// created here.
		if (instance == null) {			
			instance = new TapJoyWrapper();
		}
		return instance;
	}
	
	/** This is the first function you need to call. You can not manipulate the ad layout after that anymore!
	 */
	public void initWrapper (Context c, Handler h, RelativeLayout v)
	{
		Log.d(LOG_TAG, "initWrapperBegint");
		log("initWrapper");
		// initWrapper must run before initTJ, which passes this context to requestTapjoyConnect. c
		// must be an Activity because of the cast below.
		context = c; 
		uiHandler = h;
		viewGroup = v;
		
		// get size of screen size
		Display display = 
				((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		// ********* setup layouts ****************************
		adLinearLayout = new LinearLayout(context);
		adLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// ad height: 10% of the screen height, at least 48 pixels
		adHeight = (int)Math.round(Math.max(48, metrics.heightPixels * 0.1));
		// The ad container is sized to the full display width and height in pixels.
		RelativeLayout.LayoutParams params = new 
			RelativeLayout.LayoutParams(width, height);
		
		adLinearLayout.setLayoutParams(params);
		
		adLinearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);			
		
		 viewGroup.addView(adLinearLayout);
		 Log.d(LOG_TAG, "initWrapperEnd");
		
	}
	
	
    /** This is the function you MUST call to initiatlize tapJoy.
     * 
     * @param tapJoyConnectId The TapJoy Connect id of the app
     * @param secretKey The TapJoy secret key of the app
     */
	static public void initTJ(
			String tapJoyConnectId,
			String secretKey
			) 
	{
		// The context comes from the singleton and stays null unless initWrapper ran first.
		Log.d(LOG_TAG, "initTJ 0");
		
		// as soon as the activity is created, call tap joy connect
		TapjoyConnect.requestTapjoyConnect(
				TapJoyWrapper.getInstance().context, 
				tapJoyConnectId, 
				secretKey);
		
		Log.d(LOG_TAG, "initTJ 1");
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(TapJoyWrapper.getInstance());
		
		Log.d(LOG_TAG, "initTJ 2");
		TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(TapJoyWrapper.getInstance());
		
		// After finishing these procedures, I set the INIT bool
		TapJoyWrapper.getInstance().isInitialized = true;
		
		Log.d(LOG_TAG, "initTJ 3");
	}
		
	/** Shuts down the wrapper. 
	 */
	static public void shutdown()	
	{
		TapJoyWrapper.getInstance().log("TapjoyWrapper.shutdown");
		
		TapJoyWrapper.getInstance().context = null;
		TapJoyWrapper.getInstance().uiHandler = null;
		TapJoyWrapper.getInstance().viewGroup = null;
		TapJoyWrapper.getInstance().adView = null;
		TapJoyWrapper.getInstance().isInitialized = false;
		// Dropping the instance means later calls see a new object with isInitialized false.
		// Guarded calls are then ignored until initWrapper and initTJ are called again.
		TapJoyWrapper.instance = null;
	}
	
	/* ******************************************************************************* */
	/* Helper functions *************************************************************** */
	/* ******************************************************************************* */
	
	/** Logging function.
	 */
	public void log(String msg)
	{
		// Nothing is logged unless isDebug is set.
		if (isDebug)
		{
			Log.d(LOG_TAG, "----------------------------");		
			Log.d(LOG_TAG, msg);
			Log.d(LOG_TAG, "----------------------------");
		}
	}
	
	/** Returns whether the wrapper was initialized and prints out an error if necessary.
	 * 
	 * @return whether wrapper was initialized.
	 */
	public boolean checkIfInitialized()
	{
		// When isDebug is false, this returns false without any output.
		if (!isInitialized)
		{
			log("TapJoyWrapper has not been initialized (call initTJ() to do so) -> ignoring function!");
		}
		return isInitialized;
	}
	
	// *******************************************************************************
	// publics functions you can use to handle the banner ****************************
	// *******************************************************************************
	
	
	static public void showOffers()
	{ 
		// The online check runs only after the initialized check passes, because it needs the
		// context set by initWrapper.
		if (TapJoyWrapper.getInstance().checkIfInitialized() 
				&& TapJoyWrapper.checkIfOnline())
		{
			TapJoyWrapper.getInstance().log("CALLED: showOffers");
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} 
	} 
	
	static public boolean checkIfOnline()
	{
		boolean ret = true;
		// check if we online
		ConnectivityManager connec =  
                (ConnectivityManager)getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Reports offline only when neither wifi nor mobile is CONNECTED
		// and at least one of them is DISCONNECTED, or when there is no ConnectivityManager. For
		// example, mobile CONNECTING and wifi SUSPENDED still counts as online. A type the device
		// lacks (no mobile radio on a wifi-only tablet) counts as DISCONNECTED.
		if (connec == null || ( 
				getState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != NetworkInfo.State.CONNECTED &&
		   	    getState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) != NetworkInfo.State.CONNECTED ) &&
		   	   (getState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.DISCONNECTED ||
		   	    getState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.DISCONNECTED ) )
		{
			ret = false;
			((Activity)getInstance().context).runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText(
							TapJoyWrapper.getInstance().context.getApplicationContext(), 
							"Sorry, you must be connected to the internet!", 
							Toast.LENGTH_LONG).show();
			    }
			});
		}
		return ret;
	}
	
	static private NetworkInfo.State getState(NetworkInfo networkInfo)
	{
		return networkInfo == null ? NetworkInfo.State.DISCONNECTED : networkInfo.getState();
	}
	
	/**
	 * Each Dust call is posted to the main looper, so it runs on the UI thread no matter which
	 * thread calls this. A new Handler is created on every call.
	 */
	static public void initAdMob(final boolean testModeEnabled) 
	{
		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
		    public void run() 
		    {
		    	 Dust.initAdMob(testModeEnabled);
		    }
		});
	}
	
	static public void showAd(final String location)
	{    
		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
		    public void run() 
		    {
		  		Dust.showAdMob(location);
		    }
		});
		
	}
	
	static public void hideAd()
	{ 
		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
		    public void run() 
		    {
		    	Dust.hideAdMob();
		    }
		});
	}
	
	static public void showFullscreen()
	{
		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {
		    public void run() 
		    {
		    	Dust.showAdMobFullscreen();
		    }
		});
	}
	
	/**
	 * This call skips checkIfInitialized and always logs, whatever isDebug is set to.
	 */
	static public void tapjoyPPE (String PPEPlacement) 
	{
		Log.d("PPE-LOG", "--------------------");
		Log.d("PPE-LOG", "PPE: " + PPEPlacement);
		Log.d("PPE-LOG", "--------------------");
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(PPEPlacement);

	}
	
	/**
	 * location is used only when showing. Hiding ignores it.
	 */
	static public void setAdVisible(boolean wantsVisibility, String location)
	{
		if (wantsVisibility){
			showAd(location);
		}
		else
		{
			hideAd();
		}
	}
	
	static public void showFeaturedApp()
	{
		if(TapJoyWrapper.getInstance().checkIfInitialized())
		{	
			TapJoyWrapper.getInstance().log("CALLED: showFeaturedApp");
			TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
		}
	}
	
	static public void getTapPoints()
	{
		if(getInstance().checkIfInitialized())
		{
			getInstance().log("CALLED: getTapPoints");
			// The result arrives later through getUpdatePoints or getUpdatePointsFailed on this
			// instance.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(getInstance());
		}
	}
	/**
	 * The float is truncated toward zero before it is sent, for example 2.9 becomes 2 and -1.5
	 * becomes -1.
	 */
	static public void spendTapPoints(float numberOfPoints)
	{
		if(getInstance().checkIfInitialized())
		{
			getInstance().log("CALLED: spendTapPoints");
			// The result arrives later through getSpendPointsResponse or
			// getSpendPointsResponseFailed.
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints((int)numberOfPoints,getInstance());
		}
	}
	/**
	 * The same truncation applies here: 10.7 awards 10 points.
	 */
	static public void awardTapPoints(float numberOfPoints)
	{
		if(getInstance().checkIfInitialized())
		{
			getInstance().log("CALLED: awardTapPoints");
			// The result arrives later through getAwardPointsResponse or
			// getAwardPointsResponseFailed.
			TapjoyConnect.getTapjoyConnectInstance().awardTapPoints((int)numberOfPoints,getInstance());
		}
	}
	
	static public void actionComplete(String actionID)
	{
		if(getInstance().checkIfInitialized())
		{
			getInstance().log("CALLED: actionComplete");
			TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionID);
		}
	}
	
	/**
	 * Unlike the point and offer calls, appPause and appResume skip checkIfInitialized.
	 */
	static public void appPause()
	{
		TapjoyConnect.getTapjoyConnectInstance().appPause();
	}
	
	static public void appResume()
	{
		TapjoyConnect.getTapjoyConnectInstance().appResume();
	}
	
	// *******************************************************************************
	// helper functions **************************************************************
	// *******************************************************************************
	
	/**
	 * Helper function to log an error thrown by a native call
	 * @param functionName
	 * @param e
	 */
	private void nativeError(String functionName, Error e)
	{
		// e.getMessage() may be null. In that case the text "null" is logged.
		this.log("Error while calling native function '" + functionName +"': " + e.getMessage());
	}
	

	// *******************************************************************************
	// callback functions! ***********************************************************
	// *******************************************************************************
	
	@Override
	public void earnedTapPoints(int amount)
	{
		// Catching Error means a missing or unlinked native method, such as UnsatisfiedLinkError,
		// is only logged and is not passed on to the caller. The same pattern is used in every
		// callback below.
		try {
			this.earnedTapPointsCallback(amount);
		} catch (Error e) {
			nativeError("earnedTapPointsCallback", e);
		}
	}
	
	@Override
	public void getAwardPointsResponse(String currencyName, int points) 
	{
		try 
		{
			this.awardPointsResponseCallback(currencyName, points);
		}
		catch (Error e) 
		{
			nativeError("awardPointsResponseCallback", e);
		}
	}

	
	@Override
	public void getAwardPointsResponseFailed(String error) 
	{
		// The failure is logged before the native callback is tried, so it is still recorded in
		// debug builds if the native call fails.
		log("Awarding failed: " + error);
		try 
		{
			this.awardPointsResponseFailedCallback(error);
		}
		catch (Error e) 
		{
			nativeError("awardPointsResponseFailedCallback", e);
		}
	}
	
	@Override
	public void getDisplayAdResponse(View view) 
	{
		log("Displaying ad . . .");
		// createAd reads adView later on the UI thread, so it must be assigned before posting.
		// uiHandler is null until initWrapper runs.
		adView = view;
		
		// create the ad on the UI thread
		uiHandler.post(createAd);
	}
	
	@Override
	public void getDisplayAdResponseFailed(String error) 
	{
		log("Displaying ad failed: " + error);
		try 
		{
			this.displayAdResponseFailedCallback(error);
		}
		catch (Error e) 
		{
			nativeError("displayAdResponseFailedCallback", e);
		}
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointsSpent) 
	{
		try 
		{
			this.spendPointsResponseCallback(currencyName, pointsSpent);
		}
		catch (Error e) 
		{
			nativeError("spendPointsResponseCallback", e);
		}
	}
	
	
	@Override
	public void getSpendPointsResponseFailed(String error) 
	{
		log("Spending of Points failed: " + error);
		try 
		{
			this.spendPointsResponseFailedCallback(error);
		}
		catch (Error e) 
		{
			nativeError("spendPointsResponseFailedCallback", e);
		}
	}

	@Override
	public void getUpdatePoints(String currencyName, int points) 
	{
		try 
		{
			this.updatePointsCallback(currencyName, points);
		}
		catch (Error e) 
		{
			nativeError("updatePointsCallback", e);
		}
	}


	@Override
	public void getUpdatePointsFailed(String error) 
	{
		log("Update of Points failed: " + error);
		try 
		{
			this.updatePointsFailedCallback(error);
		}
		catch (Error e) 
		{
			nativeError("updatePointsFailedCallback", e);
		}
	}
}

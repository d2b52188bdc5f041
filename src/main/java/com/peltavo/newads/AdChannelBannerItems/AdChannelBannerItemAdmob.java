/*
 * Shows an AdMob 320x50 banner for one ad unit on top of the activity's content, and drives the
 * base state machine from AdMob's listener callbacks. The constructor builds the AdView, registers
 * this item as its listener, starts a load and schedules a repeating bounce animation. onAdLoaded
 * and onAdFailedToLoad then feed adDidLoaded or adLoadFailed. Showing attaches the view with
 * addContentView and hiding detaches it, with mBannerAdShowing keeping the two paired so a
 * repeated show does not add the view again.
 */
package com.peltavo.newads.AdChannelBannerItems;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

public class AdChannelBannerItemAdmob extends AdChannelBannerItem {
	
	private String TAG = "newAds AdChannelItemAdmob"; 
	private	String[] mErrorDesc = {"ERROR_CODE_INTERNAL_ERROR","ERROR_CODE_INVALID_REQUEST","ERROR_CODE_NETWORK_ERROR","ERROR_CODE_NO_FILL"};
	
	private AdView 					mBannerView		= null;
	private YoYo.YoYoString 		mAnimationRope 	= null;
	private Runnable 				mAnimTask 		= null;
	private Activity				mActivity		= null;
	private boolean 				mBannerAdShowing = false;
	private int 					mBannerPos		= 0;
	private static int 				mAdAnimInterval = 120;
	
    public static Map<Class<? extends MediationAdapter>, Bundle> networkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();
	    
	/**
	 * The base state is still INITIAL here, so if this load finishes before cacheAdBannerInterface
	 * is called, it sends its message but does not make the item ready.
	 */
	public AdChannelBannerItemAdmob(final Activity activity, String channelName, String unitId) {
		
		super(channelName, unitId);
		
		mActivity = activity;
		mBannerView = new AdView(activity);
		mBannerView.setAdListener(this);
		mBannerView.setAdSize(new AdSize(320,50));
		mBannerView.setAdUnitId(unitId);
		mBannerView.setBackgroundColor(Color.TRANSPARENT);
		loadBannerAd();
	       
	    // Replays the bounce-in animation every mAdAnimInterval seconds.
	    mAnimTask = new Runnable() {
	    	public void run() {
	    		// Ends with the activity, so the chain holds neither it nor the banner afterwards.
	    		if (mActivity.isDestroyed()) {
	    			return;
	    		}
	    		if(mAnimationRope != null){
	    			mAnimationRope.stop(true);
	    	   }
	    	   	mAnimationRope = YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(mBannerView);
	    	   	// The task posts itself again on each run, so it repeats every 120 * 1000 = 120000
	    	   	// ms until the activity is destroyed.
	    	   	ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, mAdAnimInterval*1000);
	    	}
	     };
	     ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, mAdAnimInterval*1000);
	}
	
	public void loadBannerAd() {
		final AdRequest adRequest = new AdRequest
				.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		try {
			// The AdView is only touched on the UI thread; the request is built on the caller's
			// thread and captured as final for the posted task.
			ZenSDK.AsyncRunOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mBannerView.loadAd(adRequest);

				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	
	private Rect getDisplaySize() {
    	int w = mActivity.getWindow().getDecorView().getWidth();
        int h = mActivity.getWindow().getDecorView().getHeight();
        return new Rect(0,0,w,h);
	}
	
	
	@Override 
	public boolean cacheAdBannerImp(){
		loadBannerAd();
		return true;
	}
	
	private void setPosition(boolean isHorizonal) {
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Rect frame = getDisplaySize();
		// The flag swaps the decor view's sides; show passes false, so width and height are used
		// as measured.
		int frameWidth = isHorizonal ? frame.height() : frame.width();
		int frameHeight = isHorizonal ? frame.width() : frame.height();
		// Example: a 1920 px tall frame and a 150 px banner give 2 * 1920 - 150 = 3690 px.
		int bottomViewHeight = 2 * frameHeight - mBannerView.getAdSize().getHeightInPixels(mActivity);


		int w = frameWidth;
		// mBannerPos is never assigned in this class, so it stays 0 and the bottom-gravity,
		// bottomViewHeight branch is taken.
		int h = mBannerPos == 1 ? mBannerView.getAdSize().getHeightInPixels(mActivity) : bottomViewHeight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		if( mBannerPos == 1 ){
			params.gravity = Gravity.TOP;
		}
		else{
			params.gravity = Gravity.BOTTOM;
		}

		try {
			mActivity.addContentView(mBannerView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean showAdBannerImp()
	{
		// Returns true when the banner is already showing and false after newly attaching it; the
		// base show method passes this value on to its caller.
		if( mBannerAdShowing ){
			return true;
		}
		
		mBannerAdShowing = true;
		ZenLog.print(TAG , "[" + getUnitId() + "] the banner ad will be shown");
		setPosition(false);
		mBannerView.setVisibility(View.VISIBLE);
		
		return false;
	}
	
	@Override
	public boolean hideAdBannerImp()
	{
		mBannerAdShowing = false;
		hideBannerImplementation();
		return true;
	}
	
	private void hideBannerImplementation() {
		mBannerView.setVisibility(View.GONE);
			// Detaching the view from its parent lets the next show add it again through
			// addContentView.
			ViewGroup vg = (ViewGroup) mBannerView.getParent();
			if (vg != null)
				vg.removeView(mBannerView);
	}
    	
	@Override
	public void onAdLoaded() {
		ZenLog.print(TAG , getChannelName() + ": [" + getUnitId() + "] [onAdLoaded] isLoaded: ");
		super.adDidLoaded();
	}
	@Override
	public void onAdFailedToLoad(int errorCode){
		String desc = "unknown error";
		// Codes 0 to 3 map to the names in mErrorDesc; any other code is reported as unknown
		// error.
		if( errorCode >= 0 && errorCode < mErrorDesc.length ){
			desc = mErrorDesc[errorCode];
		}
		
		super.adLoadFailed(desc);
	}
}

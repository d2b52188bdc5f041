/*
 * Shows an AppLovin banner for one zone id, wrapping the AppLovinAdView in a LinearLayout that is
 * attached at the bottom centre of the activity's content. Loads go through the SDK's ad service
 * with this item as load listener. adReceived keeps the returned ad and calls adDidLoaded, while
 * failedToReceiveAd calls adLoadFailed with the code as text. Showing attaches the layout and
 * renders the kept ad, hiding detaches the layout, and mBannerAdShowing keeps the two paired. A
 * repeating task replays a bounce animation on the layout.
 */
package com.peltavo.newads.AdChannelBannerItems;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class AdChannelBannerItemApplovin  extends AdChannelBannerItem implements AppLovinAdLoadListener,AppLovinAdDisplayListener,AppLovinAdClickListener {
	
	private String TAG = "newAds AdChannelItemApplovin"; 
	private YoYo.YoYoString 		mAnimationRope 	= null;
	private Runnable 				mAnimTask 		= null;
	private Activity				mActivity		= null;
	private boolean mBannerAdShowing = false;
	/**
	 * Lets code inside the anonymous Runnables refer to this item, since this there would name the
	 * Runnable.
	 */
	private AdChannelBannerItemApplovin 	applovinItem = null;
	private AppLovinAdView			mApplovinAdView = null;
	private String					mApplovinUnitId = null;
	private static int 				mAdAnimInterval = 120;
	private LinearLayout mLayout = null;
	private AppLovinAd 	mCurApplovinAd = null;
	
	public AdChannelBannerItemApplovin(final Activity activity, String channelName, String unitId) {
		super(channelName, unitId);
		mApplovinUnitId = unitId;
		mActivity = activity;
	       
		applovinItem = this;
		
		mApplovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
		// With auto-destroy off, the view stays usable after hide removes its layout from the
		// window and show adds it back.
		mApplovinAdView.getAdViewController().setAutoDestroy(false);
        mApplovinAdView.setAdLoadListener(this);
        mApplovinAdView.setAdDisplayListener(this);
        mApplovinAdView.setAdClickListener(applovinItem);
	
		// The wrapper layout, not the ad view, is what gets attached, hidden, detached and
		// animated.
		mLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(params);
		
		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(mApplovinAdView,rlparams);
	       
		// This load runs while the item is still INITIAL, so its result alone does not make the
		// item ready.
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
	    	   	mAnimationRope = YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(mLayout);
	    	   	ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, mAdAnimInterval*1000);
	    	}
	     };
	     ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, mAdAnimInterval*1000);
	}
	
	public void loadBannerAd() {

		try {
			ZenSDK.AsyncRunOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Loading through the ad service fetches an ad without displaying it; the
					// result reaches adReceived or failedToReceiveAd through applovinItem.
					AppLovinSdk.getInstance( mActivity ).getAdService().loadNextAdForZoneId( mApplovinUnitId, applovinItem );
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
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// Wrap-content size with bottom, horizontally centred gravity, inside the frame that
		// addContentView places the layout in.
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		try {
			mActivity.addContentView(mLayout, params);
		}
		catch(Exception e) {
			ZenLog.print(TAG , "[" + getUnitId() + "] the applovin banner ad throw exception when acivity calling the [addContentView] method.");
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean showAdBannerImp()
	{
		// Returns true when the banner is already showing and false after newly attaching it, and
		// the base show method passes this value on.
		if( mBannerAdShowing ){
			return true;
		}
		
		mBannerAdShowing = true;
	
		setPosition(false);
		mLayout.setVisibility(View.VISIBLE);
		// When reached through showAdBannerInterface, the kept ad is non-null, because only
		// adReceived leads to READY.
		mApplovinAdView.renderAd(mCurApplovinAd);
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
		mLayout.setVisibility(View.GONE);
			// Detaching the layout lets the next show attach it again without it already having a
			// parent.
			ViewGroup vg = (ViewGroup) mLayout.getParent();
			if (vg != null)
				vg.removeView(mLayout);
	}
	

	@Override
	public void adReceived(AppLovinAd ad) {
		// The ad is kept before adDidLoaded runs, so it is set by the time the item reports ready.
		mCurApplovinAd = ad;
		super.adDidLoaded();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// The numeric code is sent as the description text, e.g. -1 becomes "-1".
		super.adLoadFailed(""+errorCode);
	}
	
	/**
	 * Display, hide and click events only log; they do not change the item's state.
	 */
	@Override
	public void adDisplayed(AppLovinAd ad){
		ZenLog.print(TAG , "[" + getUnitId() + "] the applovin banner ad is display");
	}
	
	@Override
	public void adHidden(AppLovinAd ad){
		ZenLog.print(TAG , "[" + getUnitId() + "] the applovin banner ad was hidden");
	}
	@Override
	public void adClicked(AppLovinAd ad){
		ZenLog.print(TAG , "[" + getUnitId() + "] the banner applovin ad had been clicked"); 
	}
}

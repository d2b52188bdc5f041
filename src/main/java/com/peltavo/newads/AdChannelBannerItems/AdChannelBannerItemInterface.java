/*
 * Banner item contract: the *Interface methods apply the state checks and call the matching *Imp
 * hooks, which carry out each network's load, show and hide.
 */
package com.peltavo.newads.AdChannelBannerItems;

public interface AdChannelBannerItemInterface {

	public boolean cacheAdBannerInterface();
	public String getChannelName();
	public String getUnitId();
	public boolean isReady();
	public boolean showAdBannerInterface();
	public boolean hideAdBannerInterface();
	public void reset();
	public boolean cacheAdBannerImp();
	public boolean showAdBannerImp();
	public boolean hideAdBannerImp();
}

// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the ad a callback is about.
package com.facebook.ads;

public interface Ad {}

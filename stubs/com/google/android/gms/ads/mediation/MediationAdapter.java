// Stand-in for Google Mobile Ads (com.google.android.gms.ads.mediation.MediationAdapter): the type that keys network extras.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {}

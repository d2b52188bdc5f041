// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesNotAvailableException): Play services missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {}

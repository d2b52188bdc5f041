/*
 * Keeps the activity from initAdUtils and uses it to read the app's manifest meta-data for the
 * sandbox check.
 */
package com.torreno.adNew.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdUtils {
    /**
     * Null until initAdUtils runs.
     */
    private static Activity m_activity = null;

    public static void initAdUtils(Activity activity) {
        m_activity = activity;
    }

    /**
     * True when the manifest meta-data "GameEnvironment" is "sandbox" (as ZenSDK.isInSandBoxMode reads it).
     */
    public static boolean isInSandBoxMode() {
        // Before initAdUtils, the null activity throws inside the try, so the answer is false.
        try {
            Bundle metaData = m_activity.getPackageManager().getApplicationInfo(
                    m_activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or any other value all give false.
            return metaData != null && "sandbox".equals(metaData.getString("GameEnvironment"));
        } catch (Exception e) {
            return false;
        }
    }
}

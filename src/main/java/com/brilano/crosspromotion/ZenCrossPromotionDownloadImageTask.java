/*
 * Starts the image download as a side effect of construction; the object keeps no state and
 * reports only a log line.
 */
package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.zensdk.ZenDownloadImageTask;
import com.brilano.zensdk.ZenLog;

/**
 * Starts fetching the pictures the cross-promotion dialogs show (saved where ZenCrossPromotionGameInfo reads them).
 */
public class ZenCrossPromotionDownloadImageTask {
    private static final String TAG = "ZenCrossPromotion";

    public ZenCrossPromotionDownloadImageTask(Activity activity, String[] urls) {
        // A null activity, a null array or an empty array skips the download entirely.
        if (activity == null || urls == null || urls.length == 0) {
            ZenLog.print(TAG, "no cross promotion images to download");
            return;
        }
        // All URLs go to one task, whose listener only logs how many downloads failed.
        new ZenDownloadImageTask(activity, new ZenDownloadImageTask.Listener() {
            public void onImagesDownloaded(int failedCount) {
                ZenLog.print(TAG, "cross promotion images done, failed: " + failedCount);
            }
        }).execute(urls);
    }
}

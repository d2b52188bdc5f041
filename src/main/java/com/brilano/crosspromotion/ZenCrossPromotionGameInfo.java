package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenUtils;

/** One promoted game: its name, picture, package and store page. */
public class ZenCrossPromotionGameInfo {
    private static final String TAG = "ZenCrossPromotion";
    public String name;
    public String imageUrl;
    public String packageName;
    public String storeUrl;

    public ZenCrossPromotionGameInfo(String name, String imageUrl, String packageName, String storeUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.storeUrl = storeUrl;
    }

    /** The picture ZenCrossPromotionDownloadImageTask saved for imageUrl, or null while it is not on disk. */
    Bitmap loadImage(Activity activity) {
        // No url means no picture, and no hash of a null or empty string is taken.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        // The file is found by the MD5 of the url. decodeFile returns null when the file is
        // missing or undecodable.
        return BitmapFactory.decodeFile(ZenUtils.getFilePath(activity, ZenUtils.getMd5(imageUrl)));
    }

    /** Starts the game when installed, else opens its store page. */
    void open(Activity activity) {
        // getLaunchIntentForPackage returns null when the game is not installed or has no launcher
        // entry.
        Intent intent = packageName == null ? null
                : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // An empty store url falls back to the market page built from the package name.
            String url = storeUrl != null && !storeUrl.isEmpty() ? storeUrl : "market://details?id=" + packageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            // startActivity throws when nothing handles the intent; the error is logged so a tap
            // cannot crash the game.
            activity.startActivity(intent);
        } catch (Exception e) {
            ZenLog.print(TAG, "cannot open " + packageName + ": " + e);
        }
    }
}

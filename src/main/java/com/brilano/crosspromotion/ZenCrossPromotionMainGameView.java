/*
 * Builds and shows one AlertDialog entirely inside the constructor, posted to the UI thread so the
 * caller may be on any thread. The image is read from disk at show time through
 * ZenCrossPromotionGameInfo, so a picture not yet downloaded just leaves the dialog without one.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brilano.zensdk.ZenLog;

/**
 * The dialog promoting one game: its picture, the game's texts, and the game (or its store page) on the positive
 * button.
 */
public class ZenCrossPromotionMainGameView {
    private static final String TAG = "ZenCrossPromotion";

    public ZenCrossPromotionMainGameView(final Activity activity, final boolean hasNewGame,
            final ZenCrossPromotionGameInfo gameInfo, final String title, final String message,
            final String positiveText, final String negativeText) {
        // Every dialog step runs inside this UI-thread runnable, after the constructor has
        // returned.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ZenLog.print(TAG, "main game dialog: " + gameInfo.name + ", new game: " + hasNewGame);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Launches the installed game, or else opens its store page.
                                gameInfo.open(activity);
                            }
                        })
                        .setNegativeButton(negativeText, null);
                Bitmap image = gameInfo.loadImage(activity);
                // Without a saved picture, the dialog shows only its title, message and buttons.
                if (image != null) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(image);
                    builder.setView(imageView);
                }
                builder.show();
            }
        });
    }
}

/*
 * Builds the dialog in the constructor on the UI thread. The title is always set, and the body is
 * a message or a scrolling list, depending on gameInfos and hasCache. buildList turns each game
 * into a tappable row with its saved picture, when present, and its name.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The dialog listing the promoted games; a tap on a row opens that game (or its store page).
 */
public class ZenCrossPromotionMoreGamesView {

    public ZenCrossPromotionMoreGamesView(final Activity activity, final ZenCrossPromotionGameInfo[] gameInfos,
            final String title, final String noMoreGamesText, final String loadingText, final String loadFailedText,
            final boolean hasCache) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only the title is common to all three states.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
                // States: games given -> the list; an empty array (configs loaded, nothing more to promote) ->
                // noMoreGamesText; null (no configs at hand) -> loadingText when a cache exists (it is being
                // refreshed), else loadFailedText.
                if (gameInfos == null) {
                    builder.setMessage(hasCache ? loadingText : loadFailedText);
                } else if (gameInfos.length == 0) {
                    builder.setMessage(noMoreGamesText);
                } else {
                    builder.setView(buildList(activity, gameInfos));
                }
                builder.show();
            }
        });
    }

    private static View buildList(final Activity activity, ZenCrossPromotionGameInfo[] gameInfos) {
        // An 8 dp padding converted to pixels; at a density of 2.0 it is 16 px.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows appear in array order.
        for (final ZenCrossPromotionGameInfo gameInfo : gameInfos) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            Bitmap image = gameInfo.loadImage(activity);
            // A game whose picture is not on disk gets a row with just its name.
            if (image != null) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(image);
                // The icon is a square eight paddings wide, 64 dp, which is 128 px at density 2.0.
                row.addView(imageView, new LinearLayout.LayoutParams(padding * 8, padding * 8));
            }
            TextView name = new TextView(activity);
            name.setText(gameInfo.name);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
            // The whole row, picture and name together, takes the tap.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gameInfo.open(activity);
                }
            });
            list.addView(row);
        }
        // A ScrollView holds one child, so the rows are wrapped in the vertical LinearLayout; a
        // long list then scrolls inside the dialog.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }
}

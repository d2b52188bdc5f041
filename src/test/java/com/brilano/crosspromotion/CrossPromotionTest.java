/*
 * Exercises the cross-promotion dialogs and config storage through ZenSDK, reading the newest
 * dialog with Robolectric's ShadowAlertDialog. The main-game test writes a small PNG to the cache
 * dir, has the SDK download it from a file URI, waits for the downloaded copy, then checks that
 * the dialog shows that picture and that its positive button opens the store link. The more-games
 * tests check the rows, launching an installed game, and the message shown when there is no list.
 */
package com.brilano.crosspromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKImagesTest;
import com.brilano.zensdk.ZenUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.brilano.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CrossPromotionTest extends GameHarness {
    private static AlertDialog shown() {
        // Runs posted work first so the dialog exists before the latest one is read.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mainGameDialogShowsTheDownloadedPictureAndOpensTheStorePage() throws Exception {
        File png = new File(activity.getCacheDir(), "spider.png");
        // A 12 by 8 picture, so a width of 12 identifies it in the dialog.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = Uri.fromFile(png).toString();
        ZenSDK.downloadAllCrossPromotionImages(new String[] {url});
        // Waits until the file named by the md5 of the URL exists at the path getFilePath gives.
        ZenSDKImagesTest.waitFor(() -> new File(ZenUtils.getFilePath(activity, ZenUtils.getMd5(url))).exists());

        ZenSDK.showCrossPromotionMainGameDialog(true, new ZenCrossPromotionGameInfo("Spider", url,
                "com.example.spider", "market://details?id=com.example.spider"), "New game", "Try Spider", "Play", "Later");
        AlertDialog dialog = shown();
        assertEquals("Try Spider", shadowOf(dialog).getMessage());
        ImageView picture = (ImageView) shadowOf(dialog).getView();
        assertEquals(12, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // The positive button must start a view intent carrying the store link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.spider", store.getDataString());
    }

    @Test
    public void moreGamesDialogListsTheGamesAndATapStartsAnInstalledOne() {
        ComponentName launcher = new ComponentName("com.example.freecell", "com.example.freecell.Main");
        // Registering a launcher activity with a MAIN and LAUNCHER filter makes freecell look
        // installed; spider gets none.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        ZenSDK.showCrossPromotionMoreGamesDialog(new ZenCrossPromotionGameInfo[] {
                new ZenCrossPromotionGameInfo("Spider", "", "com.example.spider", ""),
                new ZenCrossPromotionGameInfo("FreeCell", "", "com.example.freecell", "")},
                "More games", "No more games", "Loading", "Load failed", true);
        // The dialog view's first child holds one row per game, in the order given, with the title
        // in each row's first child.
        ViewGroup list = (ViewGroup) ((ViewGroup) shadowOf(shown()).getView()).getChildAt(0);
        assertEquals(2, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("FreeCell", ((TextView) row.getChildAt(0)).getText().toString());
        // Tapping the installed game's row starts its launcher activity.
        row.performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void moreGamesDialogTellsNoMoreGamesLoadingOrLoadFailed() {
        // An empty array gives the no-more-games text.
        ZenSDK.showCrossPromotionMoreGamesDialog(new ZenCrossPromotionGameInfo[0], "More", "None left", "Wait", "Failed", true);
        assertEquals("None left", shadowOf(shown()).getMessage());
        // With no list the last argument picks the text: loading when true, load failed when
        // false.
        ZenSDK.showCrossPromotionMoreGamesDialog(null, "More", "None left", "Wait", "Failed", true);
        assertEquals("Wait", shadowOf(shown()).getMessage());
        ZenSDK.showCrossPromotionMoreGamesDialog(null, "More", "None left", "Wait", "Failed", false);
        assertEquals("Failed", shadowOf(shown()).getMessage());
    }

    @Test
    public void configsAreKeptUntilRewritten() {
        // Nothing is stored before the first write.
        assertNull(ZenSDK.readCrossPromotionConfigs());
        ZenSDK.writeCrossPromotionConfigs("{\"games\":[\"spider\"]}");
        assertEquals("{\"games\":[\"spider\"]}", ZenSDK.readCrossPromotionConfigs());
    }
}

/*
 * Checks the answers ZenPaymentChannelManager gives when it cannot take a purchase: code 1 with a
 * reason when disabled, code 2 with an error dialog when no channel is selected. Billing state is
 * reset before the game launches.
 */
package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.thirdparty.R;

import net.brilano.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ZenPaymentChannelManagerTest extends GameHarness {
    @Before
    @Override
    public void launchGame() {
        BillingClient.resetForTest();
        super.launchGame();
    }

    @Test
    public void disabledManagerAnswersNotEnabled() {
        ZenPaymentChannelManager.getInstance().setEnable(false);
        ZenPaymentChannelManager.getInstance().purchase("m1.coins");
        idle();
        // The answer is the last native call, with the reason as its text.
        assertEquals("NativeDidCompletedTransaction(1, payment is not enabled)", calls().get(calls().size() - 1));
    }

    @Test
    public void noSelectedChannelShowsTheErrorDialogAndAnswers2() {
        // The manager is torn down first so it is rebuilt only from the config below.
        ZenPaymentChannelManager.getInstance().onDestory();
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = activity;
        config.AddChannelConfig(new ZenPaymentChannelConfigGooglePlay()); // neither selected nor default
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
        ZenPaymentChannelManager.getInstance().purchase("m2.coins");
        idle();
        assertTrue(calls().contains("NativeDidCompletedTransaction(2, no payment channel)"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Title and button text must come from the library's string resources.
        assertEquals(activity.getString(R.string.error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.error_button),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}

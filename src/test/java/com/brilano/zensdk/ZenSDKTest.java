/*
 * Checks two ZenSDK calls whose answers arrive later and show up as strings in calls(): the domain
 * check, which answers for each host whether it resolves, and the account picker, whose result
 * comes back through the activity's result. The picker result is delivered by hand through
 * Robolectric's shadow activity, so an accepted pick and a cancel are each checked in turn.
 */
package com.brilano.zensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import net.brilano.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ZenSDKTest extends GameHarness {
    /** The answer comes from a thread of its own, queued to the GL thread. */
    private static boolean answered(String call) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep each, about 5 seconds of wall time, calling
        // idle() after every sleep; returns false if the call never appears.
        for (int i = 0; i < 250 && !calls().contains(call); i++) {
            Thread.sleep(20);
            idle();
        }
        return calls().contains(call);
    }

    @Test
    public void domainCheckAnswersWhetherTheHostResolves() throws Exception {
        ZenSDK.checkIsDomainAvailable("localhost");
        ZenSDK.checkIsDomainAvailable("nonexistent.invalid");
        assertTrue(answered("OnIsDomainAvailable(localhost, true)"));
        assertTrue(answered("OnIsDomainAvailable(nonexistent.invalid, false)"));
    }

    @Test
    public void pickedAccountReachesTheGameThroughTheActivityResult() {
        ZenSDK.tryAccountPicker();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        idle();
        // The -1 in the expected string is Activity.RESULT_OK, as passed with the result above.
        assertTrue(calls().contains("OnAccountPickerResult(-1, player@example.com)"));

        ZenSDK.tryAccountPicker();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        // 0 is Activity.RESULT_CANCELED; with a null data intent the account name part of the
        // message is empty.
        assertTrue(calls().contains("OnAccountPickerResult(0, )"));
    }
}

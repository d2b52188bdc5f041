/*
 * Exercises the Google Play payment channel through ZenPaymentChannelManager against a
 * BillingClient with test switches that register products, let one purchase through, drop the
 * connection or set the setup result. Each call's outcome is read back as the argument text of the
 * matching native callback through answers(). buy runs one permitted purchase and returns its
 * success JSON, and token takes the purchase token out of that JSON's receipt, which consume tests
 * then send.
 */
package com.brilano.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.brilano.paymentsmall.ZenPaymentChannelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brilano.GameHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ZenPaymentChannelGooglePlayTest extends GameHarness {
    private ZenPaymentChannelManager pay;

    @Before
    @Override
    public void launchGame() {
        BillingClient.resetForTest();
        super.launchGame();
        pay = ZenPaymentChannelManager.getInstance();
    }

    /** Arguments of each call the game's native side got under this name. */
    static List<String> answers(String name) {
        List<String> out = new ArrayList<>();
        for (String call : calls()) {
            // Keeps the text between "name(" and the final character:
            // "NativeOnGetProductList([...], shop)" gives "[...], shop". The "(" stops a longer
            // name with the same start from matching.
            if (call.startsWith(name + "(")) out.add(call.substring(name.length() + 1, call.length() - 1));
        }
        return out;
    }

    /** Buys a product a test lets through and returns the success JSON the game got. */
    private JSONObject buy(String sku, String type) throws Exception {
        // The product must be known to the store and the purchase let through; otherwise it is
        // left unpaid.
        BillingClient.registerProductForTest(sku, type, "T", "D", "$1");
        BillingClient.allowNextPurchaseForTest();
        pay.purchase(sku);
        idle();
        List<String> done = answers("NativeDidCompletedTransaction");
        // Only the newest answer counts, since earlier purchases in the same test add answers too.
        String last = done.get(done.size() - 1);
        assertTrue(last, last.startsWith("0, "));
        // substring(3) drops the "0, " code prefix, leaving the JSON.
        return new JSONObject(last.substring(3));
    }

    private static String token(JSONObject purchase) throws Exception {
        // The receipt field holds JSON as a string, so it is parsed a second time.
        return new JSONObject(purchase.getString("receipt")).getString("purchaseToken");
    }

    @Test
    public void requestProductsListsKnownProductsThenAnswersFromCache() throws Exception {
        BillingClient.registerProductForTest("p1.coins", "inapp", "Coins", "A bag", "$0.99");
        BillingClient.registerProductForTest("p1.gems", "inapp", "Gems", "A box", "$1.99");
        pay.requestProducts(new String[] {"p1.coins", "p1.gems"}, "shop");
        idle();
        BillingClient.resetForTest(); // the store forgets them: only the cache can answer now
        pay.requestProducts(new String[] {"p1.gems", "p1.coins"}, "again");
        idle();
        List<String> lists = answers("NativeOnGetProductList");
        // One list per request, the second built from cache alone.
        assertEquals(2, lists.size());
        assertTrue(lists.get(0).endsWith("], shop"));
        // Dropping the 6 characters of ", shop" leaves the JSON array.
        JSONObject coins = new JSONArray(lists.get(0).substring(0, lists.get(0).length() - 6)).getJSONObject(0);
        assertEquals("{\"productId\":\"p1.coins\",\"title\":\"Coins\",\"description\":\"A bag\",\"price\":\"$0.99\","
                + "\"error\":0,\"extraInfo\":\"shop\"}", coins.toString());
        // Entries follow the order of the request, so gems comes first, and the last entry carries
        // the new extraInfo.
        assertTrue(lists.get(1), lists.get(1).startsWith("[{\"productId\":\"p1.gems\",\"title\":\"Gems\""));
        assertTrue(lists.get(1).endsWith("\"extraInfo\":\"again\"}], again"));
    }

    @Test
    public void unknownProductsGiveOneFailureEntryWithTheCodeAsText() {
        pay.requestProducts(new String[] {"p2.none"}, "x");
        idle();
        // An unknown product gives one entry with empty fields, its error as the text "1" where a
        // success has the number 0, and the request's extraInfo.
        assertEquals(Arrays.asList("[{\"productId\":\"\",\"title\":\"\",\"description\":\"\",\"price\":\"\","
                + "\"error\":\"1\",\"extraInfo\":\"x\"}], x"), answers("NativeOnGetProductList"));
    }

    @Test
    public void purchaseIsUnpaidByDefault() {
        BillingClient.registerProductForTest("p3.coins", "inapp", "T", "D", "$1");
        pay.purchase("p3.coins");
        idle();
        // Code 1 with errorCode 1 when no purchase was let through.
        assertEquals(Arrays.asList("1, {\"subErrType\":0,\"errorCode\":1}"), answers("NativeDidCompletedTransaction"));
    }

    @Test
    public void purchaseLetThroughGivesCodeZeroWithReceiptAndSignature() throws Exception {
        JSONObject bought = buy("p4.coins", "inapp");
        JSONObject receipt = new JSONObject(bought.getString("receipt"));
        assertEquals("p4.coins", bought.getString("productId"));
        // The purchase id is the receipt's order id.
        assertEquals(receipt.getString("orderId"), bought.getString("purchaseId"));
        assertEquals("p4.coins", receipt.getString("productId"));
        assertFalse(bought.getString("signature").isEmpty());
    }

    @Test
    public void alreadyOwnedProductIsLookedUpInHistoryByItsLatestPurchase() throws Exception {
        JSONObject first = buy("p5.coins", "inapp");
        pay.consume(token(first));
        idle();
        JSONObject bought = buy("p5.coins", "inapp");
        // A purchase not let through is answered first with code 7 and then with a success
        // carrying the latest purchase, bought, not first.
        pay.purchase("p5.coins");
        idle();
        List<String> done = answers("NativeDidCompletedTransaction");
        assertEquals(Arrays.asList("0, " + first, "0, " + bought, "7, {\"subErrType\":0,\"errorCode\":7}", "0, " + bought), done);
    }

    @Test
    public void consumeTakesThePurchaseTokenOfTheReceipt() throws Exception {
        JSONObject bought = buy("p6.coins", "inapp");
        // The order id is refused with errorCode 8; the receipt's purchase token is accepted with
        // code 0 and an empty body.
        pay.consume(bought.getString("purchaseId")); // the order id is no token
        idle();
        pay.consume(token(bought));
        idle();
        assertEquals(Arrays.asList("1, {\"errorCode\":8}", "0, "), answers("NativeOnConsumeTransaction"));
    }

    @Test
    public void pendingTokenIsNotSentTwiceButIsFreedByTheAnswer() throws Exception {
        String token = token(buy("p7.coins", "inapp"));
        pay.consume(token);
        // Sent again while the first request still waits for its answer; only one answer comes
        // back.
        pay.consume(token);
        idle();
        assertEquals(Arrays.asList("0, "), answers("NativeOnConsumeTransaction"));
        // Once answered, the token can be sent again, and this time the answer is errorCode 8.
        pay.consume(token);
        idle();
        assertEquals(Arrays.asList("0, ", "1, {\"errorCode\":8}"), answers("NativeOnConsumeTransaction"));
    }

    @Test
    public void receiptListsGiveInAppThenSubscriptionsAndHistory() throws Exception {
        JSONObject coins = buy("p8.coins", "inapp");
        JSONObject gold = buy("p8.gold.sub", "subs");
        // The unverified list holds the in-app purchase, and the subscription list is reported
        // right after it.
        pay.getUnverifiedReceiptList();
        idle();
        pay.consume(token(coins));
        idle();
        // The consumed coins purchase still appears in the recent history list.
        pay.getRecentHistoryReceiptList();
        idle();
        List<String> got = calls();
        int unverified = got.indexOf("NativeOnGetUnverifiedReceiptList([" + coins + "], )");
        assertTrue(got.toString(), unverified >= 0);
        // get(unverified + 1) requires the subscription answer to be the very next recorded call.
        assertEquals("NativeOnGetSubscriptionList([" + gold + "], )", got.get(unverified + 1));
        assertEquals(Arrays.asList("[" + coins + "], "), answers("NativeOnGetRecentHistoryReceiptList"));
    }

    @Test
    public void emptyListsAnswerInTheirOwnForms() {
        pay.getUnverifiedReceiptList();
        pay.getRecentHistoryReceiptList();
        idle();
        // Empty lists: the unverified and history lists answer with empty text, the subscription
        // list with "[]".
        assertEquals(Arrays.asList(", "), answers("NativeOnGetUnverifiedReceiptList"));
        assertEquals(Arrays.asList("[], "), answers("NativeOnGetSubscriptionList"));
        assertEquals(Arrays.asList(", "), answers("NativeOnGetRecentHistoryReceiptList"));
    }

    @Test
    public void lostConnectionIsMadeAgainBeforeTheNextRequest() {
        assertTrue(pay.isPurchaseServiceValid());
        assertTrue(pay.isSubscriptionsSupported());
        BillingClient.registerProductForTest("p10.coins", "inapp", "T", "D", "$1");
        // A dropped connection makes both checks false.
        BillingClient.disconnectForTest();
        idle();
        assertFalse(pay.isPurchaseServiceValid());
        assertFalse(pay.isSubscriptionsSupported());
        // The next request reconnects first and is then answered with the product.
        pay.requestProducts(new String[] {"p10.coins"}, "x");
        idle();
        assertTrue(pay.isPurchaseServiceValid());
        assertTrue(answers("NativeOnGetProductList").get(0).startsWith("[{\"productId\":\"p10.coins\""));
    }

    @Test
    public void failedSetupReportsAConnectErrorUntilReconnectServiceSucceeds() {
        BillingClient.disconnectForTest();
        idle();
        // Setup answers 3 from now on, so the reconnect before the next request fails.
        BillingClient.setSetupResponseForTest(3);
        pay.requestProducts(new String[] {"p11.coins"}, "x");
        idle();
        // That failure comes as a connect error with code 3, and the product request gets no
        // answer.
        assertEquals(Arrays.asList("{\"type\":\"connect\",\"errorCode\":3}"), answers("NativeOnPurchaseError"));
        assertTrue(answers("NativeOnGetProductList").isEmpty());
        assertFalse(pay.isPurchaseServiceValid());
        // With setup answering OK again, reconnectService makes the service valid.
        BillingClient.setSetupResponseForTest(BillingClient.BillingResponse.OK);
        pay.reconnectService();
        idle();
        assertTrue(pay.isPurchaseServiceValid());
    }
}

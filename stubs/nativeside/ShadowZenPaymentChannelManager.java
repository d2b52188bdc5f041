// Stand-in for the game's native side of ZenPaymentChannelManager: records each native call in NativeCalls.
package nativeside;

import com.brilano.paymentsmall.ZenPaymentChannelManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenPaymentChannelManager.class)
public class ShadowZenPaymentChannelManager {
    @Implementation
    protected static void NativeDidCompletedTransaction(int result, String json) {
        NativeCalls.record("NativeDidCompletedTransaction", result, json);
    }

    @Implementation
    protected static void NativeOnGetProductList(String skuInfo, String extraInfo) {
        NativeCalls.record("NativeOnGetProductList", skuInfo, extraInfo);
    }

    @Implementation
    protected static void NativeOnGetUnverifiedReceiptList(String receiptList, String errInfo) {
        NativeCalls.record("NativeOnGetUnverifiedReceiptList", receiptList, errInfo);
    }

    @Implementation
    protected static void NativeOnGetRecentHistoryReceiptList(String receiptList, String errInfo) {
        NativeCalls.record("NativeOnGetRecentHistoryReceiptList", receiptList, errInfo);
    }

    @Implementation
    protected static void NativeOnGetSubscriptionList(String subscriptionList, String errInfo) {
        NativeCalls.record("NativeOnGetSubscriptionList", subscriptionList, errInfo);
    }

    @Implementation
    protected static void NativeOnConsumeTransaction(int result, String errorMsg) {
        NativeCalls.record("NativeOnConsumeTransaction", result, errorMsg);
    }

    @Implementation
    protected static void NativeOnPurchaseError(String errJsonInfo) {
        NativeCalls.record("NativeOnPurchaseError", errJsonInfo);
    }
}

/*
 * Routes in-app purchase work from the app to payment channels that are loaded by reflection from
 * configuration, and relays channel results back to native code as JSON strings. A single shared
 * manager keeps the channel list, the selected channel and an enable flag.
 * createChannelsFromConfig should run first, because it stores the Activity that later channels
 * and the error dialog use. Lifecycle calls and product requests go to every registered channel,
 * while purchase, consume, receipt and service calls go only to the selected one. Channel
 * callbacks arrive through the ZenPaymentListener methods and are posted as native calls via
 * ZenSDK.AsyncRunOnGLThread.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener {
    static private String TAG = "zenpaymentchannelmanager";
    /**
     * Holds every channel that was created and initialised, in registration order; lifecycle calls
     * and onActivityResult visit channels in this order.
     */
    private List<ZenPaymentChannel> m_channels;
    /**
     * The one channel that purchase, consume, receipt queries and service checks use; null means
     * none is available.
     */
    private ZenPaymentChannel m_selected_channel;
    private static ZenPaymentChannelManager s_instance;
    /**
     * Assigned only in createChannelsFromConfig, so addChannelFromConfig and purchase see null
     * until that has run.
     */
    private Activity m_context;
    /**
     * Starts false, so purchase refuses until setEnable or createChannelsFromConfig turns it on.
     */
    private Boolean m_enable;

    private ZenPaymentChannelManager() {
        m_selected_channel = null;
        m_enable = false;
        m_channels = new ArrayList<ZenPaymentChannel>();
    }

    /**
     * Builds the manager on the first call, and again after onDestory has cleared s_instance; a
     * rebuilt manager has no channels.
     */
    public static ZenPaymentChannelManager getInstance() {
        if (s_instance == null) {
            s_instance = new ZenPaymentChannelManager();
        }
        return s_instance;
    }

    /**
     * Selection precedence: a config marked selected always wins, and a later selected config
     * replaces an earlier one; otherwise the last is_default config becomes the fallback. Example:
     * configs A(default), B(selected), C(default) select B; with A(default) and C(default) only, C
     * is selected. An earlier selection is not cleared, so the fallback applies only while none is
     * set.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        m_context = config.context;

        ZenPaymentChannel defaultChannel = null;
        for (ZenPaymentChannelConfig channelConfig : config.channel_configs) {
            try {
                // The class must implement ZenPaymentChannel and have a no-argument constructor;
                // any failure here or in init is caught for this config alone, that channel is
                // left unregistered and the loop moves on.
                Class<?> clazz = Class.forName(channelConfig.channel_class_name);
                ZenPaymentChannel channel = (ZenPaymentChannel) clazz.newInstance();
                // Passing this manager as listener routes the channel's results into the callback
                // methods below.
                channel.init(channelConfig, m_context, this);
                registerNewPaymentChannel(channel);
                if (channelConfig.selected) {
                    m_selected_channel = channel;
                }else if(channelConfig.is_default){
                    defaultChannel = channel;
                }
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }

        if(m_selected_channel == null) {
            m_selected_channel = defaultChannel;
        }

        // Applied after all channels are built, so the flag is set even if every channel failed to
        // load.
        setEnable(config.enable);
    }

    /**
     * Adds one channel later on, using the context stored earlier. A selected config always takes
     * over, while a default config only fills an empty selection.
     */
    public void addChannelFromConfig(ZenPaymentChannelConfig config) {
        try {
            Class<?> clazz = Class.forName(config.channel_class_name);
            ZenPaymentChannel channel = (ZenPaymentChannel) clazz.newInstance();
            channel.init(config, m_context, this);
            registerNewPaymentChannel(channel);
            if (config.selected) {
                m_selected_channel = channel;
            }else if(config.is_default && m_selected_channel == null){
                m_selected_channel = channel;
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public void registerNewPaymentChannel(ZenPaymentChannel channel) {
        m_channels.add(channel);
    }

    /**
     * Only purchase consults this flag; the other operations ignore it.
     */
    public boolean CanPurchase(){
        return m_enable;
    }

    public void setEnable(Boolean en){
        m_enable = en;
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onStart();
        }
    }

    public void onStop() {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onStop();
        }
    }

    public void onPause() {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onPause();
        }
    }

    public void onResume() {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onResume();
        }
    }

    /**
     * Stops at the first channel that reports the result as handled, so later channels are not
     * asked; returns false when none handles it or the list is empty.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenPaymentChannel channel : m_channels) {
            if (channel.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onNewIntent(intent);
        }
    }

    /**
     * After the channels are destroyed, the shared instance is dropped, so the next getInstance
     * returns an empty manager that needs createChannelsFromConfig again.
     */
    public void onDestory() {
        for (ZenPaymentChannel channel : m_channels) {
            channel.onDestroy();
        }

        s_instance = null;
    }

    /**
     * Every registered channel is asked, not only the selected one; answers come back through
     * onReceiveProducts with the same extraInfo.
     */
    public void requestProducts(String[] productIds, final String extraInfo) {
        for (ZenPaymentChannel channel : m_channels) {
            channel.requestProducts(productIds, extraInfo);
        }
    }

    /**
     * Result codes sent from here are 1 when payment is disabled and 2 when no channel is
     * selected; in both cases no channel is called. On the normal path the result comes later
     * through the channel's onPurchaseFinished callback.
     */
    public void purchase(String productId) {
        if(!CanPurchase()){
            onPurchaseFinished(1,null,"payment is not enabled");
            return;
        }
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
            // The dialog is best effort; if building or showing it throws, the message is only
            // logged.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                m_context.getString(R.string.error_iap);
                builder.setMessage("zenpayment: no payment channel\n");
                builder.setTitle(m_context.getString(R.string.error_title));
                builder.setPositiveButton(m_context.getString(R.string.error_button),
                        null);
                builder.setCancelable(true);
                builder.create().show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // In finally so the native side still receives code 2 whether or not the dialog
                // could be shown.
                onPurchaseFinished(2, null, "no payment channel");
            }
        } else {
            m_selected_channel.purchase(productId);
            Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void getUnverifiedReceiptList() {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.getUnverifiedReceiptList();
            Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void getRecentHistoryReceiptList() {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.getRecentHistoryReceiptList();
            Log.i(TAG, "getRecentHistoryReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void consume(String purchaseId) {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.consume(purchaseId);
            Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
        }
    }

    /**
     * Returns false both when there is no selected channel and when the channel reports no
     * support.
     */
    public boolean isSubscriptionsSupported() {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            return m_selected_channel.isSubscriptionsSupported();
        }
        return false;
    }


    //回调接口
    public void onPurchaseFinished(final int result,
                                   final ZenPaymentPurchaseData purchaseInfo,
                                   final String errorMsg) {
        // Only result 0 reads purchaseInfo, so failures such as codes 1 and 2 above may pass null.
        // A JSONException turns a success into result 1 with the text "internal error".
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                if (result == 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("purchaseId", purchaseInfo.getPurchaseId());
                    json.put("productId", purchaseInfo.getProductId());
                    json.put("receipt", purchaseInfo.getReceipt());
                    json.put("signature", purchaseInfo.getSignature());
                    NativeDidCompletedTransaction(result, json.toString());
                }catch (JSONException e) {
                    e.printStackTrace();
                    NativeDidCompletedTransaction(1,
                            "internal error"); //Data parsing exception
                }
                }else {
                NativeDidCompletedTransaction(result, errorMsg);
                }

            }
        });

    }

    public void onReceiveProducts(final int result,
                                  final List<ZenPaymentSkuData> products,
                                  final String errorInfo,
                                  final String extraInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                // On success each product entry carries error 0 as a number and the shared
                // extraInfo. On failure a single placeholder entry with empty strings is sent, and
                // its error holds the code as text: result 3 gives "3".
                if(result == 0) {
                try {
                    JSONArray skuJson = new JSONArray();
                    for (ZenPaymentSkuData product : products) {
                        JSONObject info = new JSONObject();
                        info.put("productId", product.getProductId());
                        info.put("title", product.getTitle());
                        info.put("description", product.getDescription());
                        info.put("price", product.getPrice());
                        info.put("error",result);
                        info.put("extraInfo",extraInfo);
                        skuJson.put(info);
                    }
                    NativeOnGetProductList(skuJson.toString(),extraInfo);
                } catch (JSONException e) {
                    // If building the JSON throws, nothing is sent to native code for this
                    // request.
                    e.printStackTrace();
                }
                }else{
                    try{
                    JSONArray failedJson = new JSONArray();
                    JSONObject info = new JSONObject();
                    info.put("productId", "");
                    info.put("title", "");
                    info.put("description", "");
                    info.put("price", "");
                    info.put("error", Integer.toString(result));
                    info.put("extraInfo",extraInfo);
                    failedJson.put(info);
                    NativeOnGetProductList(failedJson.toString(),extraInfo);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                // A null or empty list is treated as failure: an empty list string and errorInfo
                // are sent. Otherwise errInfo is "", and an entry whose JSON fails is skipped
                // while the rest are still sent.
                if (purchaseInfos != null && purchaseInfos.size()>0) {
                    JSONArray jsonArray = new JSONArray();
                    for (ZenPaymentPurchaseData purchaseInfo : purchaseInfos) {
                        JSONObject json = new JSONObject();
                        try{
                            json.put("purchaseId", purchaseInfo.getPurchaseId());
                            json.put("productId", purchaseInfo.getProductId());
                            json.put("receipt", purchaseInfo.getReceipt());
                            json.put("signature", purchaseInfo.getSignature());
                            jsonArray.put(json);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    NativeOnGetUnverifiedReceiptList(jsonArray.toString(), "");

                } else {
                    NativeOnGetUnverifiedReceiptList("", errorInfo);
                }
            }
        });
    }


    /**
     * Same shape as onGetUnverifiedReceiptList, but delivered to the history native method.
     */
    public void onGetRecentHistroyReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                if (purchaseInfos != null && purchaseInfos.size()>0) {
                    JSONArray jsonArray = new JSONArray();
                    for (ZenPaymentPurchaseData purchaseInfo : purchaseInfos) {
                        JSONObject json = new JSONObject();
                        try{
                            json.put("purchaseId", purchaseInfo.getPurchaseId());
                            json.put("productId", purchaseInfo.getProductId());
                            json.put("receipt", purchaseInfo.getReceipt());
                            json.put("signature", purchaseInfo.getSignature());
                            jsonArray.put(json);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    NativeOnGetRecentHistoryReceiptList(jsonArray.toString(), "");

                } else {
                    NativeOnGetRecentHistoryReceiptList("", errorInfo);
                }
            }
        });
    }

    /**
     * Unlike the receipt callbacks, a null or empty list still yields "[]" with errInfo passed
     * unchanged. Any JSONException replaces the whole result with "[]" and the fixed error object.
     */
    public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                JSONArray jsonArray = new JSONArray();
                try {
                    if (purchaseInfos != null) {
                        for (ZenPaymentPurchaseData purchaseInfo : purchaseInfos) {
                            JSONObject json = new JSONObject();
                            json.put("purchaseId", purchaseInfo.getPurchaseId());
                            json.put("productId", purchaseInfo.getProductId());
                            json.put("receipt", purchaseInfo.getReceipt());
                            json.put("signature", purchaseInfo.getSignature());
                            jsonArray.put(json);
                        }
                    }

                    NativeOnGetSubscriptionList(jsonArray.toString(), errInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    NativeOnGetSubscriptionList("[]",
                            "{\"errorCode\":-10000}"); //Data parsing exception
                }
            }
        });
    }

    /**
     * Forwards the channel's consume result and message unchanged on the GL thread queue.
     */
    public void onConsume(final int result, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                NativeOnConsumeTransaction(result, errorMsg);
            }
        });
    }
    
    /**
     * Returns false when no channel is selected; otherwise it returns whatever the selected
     * channel reports.
     */
    public boolean isPurchaseServiceValid(){
        if (m_selected_channel == null) {
            Log.e(TAG, "isPurchaseServiceValid:Cannot find suitable payment channel");
            return false;
        }else{
            Log.i(TAG, "isPurchaseServiceValid using " + m_selected_channel.getPaymentChannelName());
            return m_selected_channel.isPurchaseServiceValid();
        }
    }
    
    /**
     * Does nothing but log an error when no channel is selected.
     */
    public void reconnectService() {
        if (m_selected_channel == null) {
            Log.e(TAG, "reconnectService:Cannot find suitable payment channel");
        } else {
            Log.i(TAG, "reconnectService using " + m_selected_channel.getPaymentChannelName());
            m_selected_channel.reconnectService();
        }
    }

    // Android layer to C++ layer methods
    protected static native void NativeDidCompletedTransaction(final int result, final String json);
    /**
     * These static natives must be bound by the loaded native library before any callback runs, or
     * Java throws UnsatisfiedLinkError.
     */
    protected static native void NativeOnGetProductList(String skuInfo, String extraInfo);
    protected static native void NativeOnGetUnverifiedReceiptList(String receiptList, String errInfo);
    protected static native void NativeOnGetRecentHistoryReceiptList(String receiptList, String errInfo);
    protected static native void NativeOnGetSubscriptionList(String subscriptionList, String errInfo);
    protected static native void NativeOnConsumeTransaction(final int result, final String errorMsg);
    protected static native void NativeOnPurchaseError(final String errJsonInfo);

    /**
     * Passes the channel's error JSON through unchanged to NativeOnPurchaseError, queued with the
     * same ZenSDK call as the other callbacks.
     */
    @Override
    public void onError(final String errJsonInfo)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                NativeOnPurchaseError(errJsonInfo);
            }
        });

    }
}

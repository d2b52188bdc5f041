// Stand-in for the Adjust SDK (com.adjust.sdk): the start configuration handed to Adjust.onCreate.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    Long secretId;
    OnDeeplinkResponseListener deeplinkListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Keeps only the secret id; Adjust uses all five values to sign its requests.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.secretId = secretId;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        deeplinkListener = listener;
    }

    boolean isValid() {
        return context != null && appToken != null && appToken.length() > 0
                && ("sandbox".equals(environment) || "production".equals(environment));
    }
}

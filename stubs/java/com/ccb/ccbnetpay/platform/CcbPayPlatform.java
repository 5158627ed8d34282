// Stand-in for the CCB pay SDK, a billing service that can't be had here. It answers unpaid
// (onFailed); only a test's own call to setPaid(true) makes it answer onSuccess with the
// key=value&... parameters it was given.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class CcbPayPlatform extends Platform {
    private static boolean paid;
    private CcbPayResultListener listener;
    private String params;

    public static void setPaid(boolean paid) {
        CcbPayPlatform.paid = paid;
    }

    @Override
    public void pay() {
        if (!paid) {
            listener.onFailed("unpaid: the pay service is a stand-in");
            return;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        listener.onSuccess(result);
    }

    public static class Builder {
        private final CcbPayPlatform platform = new CcbPayPlatform();

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            platform.params = params;
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}

// Stand-in for the CCB pay SDK, which no reachable registry serves: only the members the app calls.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> successMap);

    void onFailed(String errorInfo);
}

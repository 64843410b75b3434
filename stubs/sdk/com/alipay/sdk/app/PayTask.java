// Stand-in for the Alipay client class com.alipay.sdk.app.PayTask (own code, not the vendor's),
// used because the real SDK cannot be had here. It never pays: it answers "user cancelled"
// (6001) unless a test set another result status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String resultStatusForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this; null goes back to the cancelled answer. */
    public static void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }

    /** Synchronous, like the real call: run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatusForTest != null ? resultStatusForTest : CANCELLED;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }
}

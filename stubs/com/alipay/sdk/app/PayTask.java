// Stand-in for the billing SDK's PayTask: there is no payment app here, so payV2 answers at once that
// the order was not paid (resultStatus "6001", cancelled by the user). Only a test's own call of
// setPaid(true) makes the following payments answer paid (resultStatus "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        result.put("memo", sPaid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}

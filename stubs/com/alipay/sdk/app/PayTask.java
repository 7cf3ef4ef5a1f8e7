package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

/** 支付宝的替身：从不付款（resultStatus 6001） */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Always returns resultStatus 6001 and ignores orderInfo and showLoading, while Alipay's payV2
     * runs a real payment and reports its outcome.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", "6001");
    }
}

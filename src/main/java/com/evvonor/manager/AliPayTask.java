/*
 * Runs the Alipay payment off the main thread, then maps resultStatus onto the SDK's pay
 * callbacks: 9000 is success with the whole result map, 6001 is cancel, and any other status, or
 * none, is failure. execute needs the order string as its first argument.
 */
package com.evvonor.manager;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** 后台调用支付宝支付 */
public class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

    @Override
    protected Map<String, String> doInBackground(String... orderInfo) {
        return new PayTask(EvvoNor.getInstance().getActivity()).payV2(orderInfo[0], true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        String status = result.get("resultStatus");
        EvvoNor sdk = EvvoNor.getInstance();
        if ("9000".equals(status)) {
            sdk.paySuccess(result);
        } else if ("6001".equals(status)) {
            sdk.payCancel();
        } else {
            sdk.payFailed("支付失败");
        }
    }
}

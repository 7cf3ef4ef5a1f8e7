/*
 * Handles the server's reply to the Alipay order request and decides whether Alipay is started.
 * The request itself is built and sent by TaskUtils from the url, pair list, sign flag and
 * algorithm given to the constructor. An empty reply or a nonzero code fails the payment. With
 * code 0, three checks must all pass before the order_info field is handed to AliPayTask.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvonor.utils.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台检查支付结果线程
 */
class PayResultTask extends TaskUtils {

    /**
     * 当前类环境
     */
    private final EvvoNor evvoNor;

    /**
     * 支付结果后台确认接口
     *
     * @param evvoNor
     * @param activity
     * @param url
     * @param list
     * @param useSign
     * @param algorithm
     */
    PayResultTask(final EvvoNor evvoNor, Activity activity,
                  String url, List list, boolean useSign,
                  String algorithm) {
        super(activity, url, list, useSign, algorithm);
        this.evvoNor = evvoNor;
    }

    // ======================================================================
    // 后台检查订单支付结果
    // ======================================================================

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty or null reply fails the payment without parsing.
        if (TextUtils.isEmpty(s)) {
            evvoNor.payFailed("支付失败");
        } else {
            Log.e("FSDK", "支付：" + s);
            try {
                JSONObject obj = new JSONObject(s);
                int code = obj.getInt("code");
                if (code == 0) {

                    // 与服务器约定的校验值
                    String sign = obj.optString("sign");
                    // 时间
                    String time = obj.optString("time");
                    // 获得data段数据
                    JSONObject data = obj.optJSONObject("data");
                    Map<String, String> map = new HashMap<String, String>();
                    // Each field of the data object is copied into a string map. This map feeds
                    // buildSignContent and supplies the random and order_info values.
                    Iterator<?> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String iteratorKey = iterator.next().toString();
                        String iteratorValue = data.optString(iteratorKey);
                        map.put(iteratorKey, iteratorValue);
                    }

                    // secret is removed so it does not enter buildSignContent. Its value is used
                    // both as the data part of the MD5 input and as the third argument of
                    // verifySign.
                    String decode = map.remove("secret");
                    // The MD5 input is the constant prefix followed by code, secret and time
                    // joined in key=value form. For example, with code 0, secret S and time T, the
                    // suffix is code=0&data=S&time=T.
                    String rsaSign = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                            + "code=" + code + "&data=" + decode + "&time=" + time;
                    String clientRSASign = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB";
                    // The SHA256WithRSA check covers the constant prefix followed by
                    // buildSignContent of the map once secret has been removed.
                    boolean rsa = evvoNor.verifySign("SHA256WithRSA",
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                                    + evvoNor.buildSignContent(map), decode,
                            clientRSASign);

                    Log.e("FSDK", "支付验证UUID：" + map.get("random"));

                    // 校验RSA签名、MD5校验值和随机串
                    if (rsa && sign.equals(evvoNor.md5(rsaSign))
                            && evvoNor.getRandom().equals(map.get("random"))) {
                        AliPayTask pay = new AliPayTask();
                        pay.execute(map.get("order_info"));
                    } else {
                        evvoNor.payFailed("支付失败");
                    }

                } else {
                    // A nonzero code fails with the server's msg. If msg is absent, getString
                    // throws into the catch below.
                    evvoNor.payFailed(obj.getString("msg"));
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no pay callback is made in that case.
                e.printStackTrace();
            }
        }
    }
}

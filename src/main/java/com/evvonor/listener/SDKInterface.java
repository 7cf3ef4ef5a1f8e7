/*
 * Base class for a channel SDK adapter. The game calls init, login, pay, logout and exit; each
 * stores its Activity and runs the matching fsdk hook. The channel code reports back through
 * loginResult, loginFailed, the pay methods, logoutSuccess and the init methods, all of which end
 * in the game's FInitListener. Login and pay first go to the game server through post, which adds
 * plat_id, company_id and game_id, has TaskUtils sign and send the fields, and turns the JSON
 * reply into a data object or null. init must run first, because every callback uses mInitListener
 * and login posts through initActivity.
 */
package com.evvonor.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Pair;

import com.evvonor.bean.FUserInfo;
import com.evvonor.utils.TaskUtils;
import com.evvonor.utils.Utils;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/** 渠道SDK基类，与游戏服务器交互并回调游戏 */
public abstract class SDKInterface {

    /** 各操作发起时的界面，initActivity 即游戏界面 */
    protected Activity initActivity, loginActivity, payActivity, logoutActivity, exitActivity;

    /** 游戏回调 */
    protected FInitListener mInitListener;

    /** 屏幕方向，0 竖屏，1 横屏 */
    protected int gameScreen;

    /** 服务器订单号 */
    protected String orderId;

    /** 支付参数 */
    protected Map<String, String> map;

    /** 当前登录用户 */
    private FUserInfo userInfo;

    /** 支付校验随机串 */
    private String random;

    /** 渠道初始化 */
    protected abstract void fsdkInit();

    /** 渠道登录 */
    protected abstract void fsdkLogin();

    /** 渠道支付，data 为下单结果 */
    protected abstract void fsdkPay(Map<String, String> data);

    /** 渠道注销 */
    protected abstract void fsdkLogout();

    /** 渠道退出 */
    protected abstract void fsdkExit();

    // 游戏界面的生命周期，由游戏界面转发
    public abstract void OnStart(Activity activity);
    public abstract void OnReStart(Activity activity);
    public abstract void OnResume(Activity activity);
    public abstract void OnPause(Activity activity);
    public abstract void OnStop(Activity activity);
    public abstract void OnDestory(Activity activity);

    // 渠道参数：登录结果、支付参数、平台与公司id
    protected abstract void getLoginParams(JSONObject data);
    /**
     * Called by pay after random is renewed and before map is posted.
     */
    protected abstract void getPaySign();
    /**
     * Receives whichever Activity was passed to post, so it can be the game screen or the pay
     * screen.
     */
    protected abstract String getPlatId(Context activity);
    protected abstract String getCompanyId();

    /** 初始化 */
    public void init(Activity activity, FInitListener listener) {
        initActivity = activity;
        mInitListener = listener;
        // Landscape becomes 1, and every other orientation, including an undefined one, becomes 0.
        gameScreen = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        // The hook runs last so that it sees initActivity, mInitListener and gameScreen already
        // set.
        fsdkInit();
    }

    /** 渠道初始化成功 */
    public void updateVersion() {
        // Only forwards success to the game; nothing else is checked here.
        mInitListener.onInitSuccess();
    }

    /** 渠道初始化失败 */
    public void initFail(String msg) {
        // msg is dropped, so the game only learns that init failed, not why.
        mInitListener.onInitFail();
    }

    /** 登录 */
    public void login(Activity activity) {
        loginActivity = activity;
        fsdkLogin();
    }

    /** 服务器校验登录数据，成功后回调游戏 */
    public void loginResult(Map<String, String> data) {
        // Posts through the game Activity rather than loginActivity; the reply arrives later on
        // the main thread through AsyncTask's onPostExecute.
        post(getActivity(), "login", data, new Result() {
            @Override
            public void onResult(JSONObject data, String msg) {
                if (data == null) {
                    // A null data covers a non-zero code, a reply that is not JSON and no reply at
                    // all; msg is then the server's msg or the default text.
                    loginFailed(msg);
                    return;
                }
                // Lets the subclass copy channel fields out of data before the game is told.
                getLoginParams(data);
                // A user still held from an earlier login (one not cleared by logoutSuccess) makes
                // this a switch, so the game gets onSwitchAccount and then onLoginSuccess with the
                // new token.
                boolean switchAccount = userInfo != null;
                userInfo = new FUserInfo(data.optString("token"));
                if (switchAccount) {
                    mInitListener.onSwitchAccount();
                }
                mInitListener.onLoginSuccess(userInfo);
            }
        });
    }

    /** 登录失败 */
    public void loginFailed(String msg) {
        mInitListener.onLoginFail(msg);
    }

    /** 支付：先向服务器下单，再调用渠道支付 */
    public void pay(Activity activity, Map<String, String> data) {
        payActivity = activity;
        // The caller's own Map is kept, not a copy, so whatever getPaySign changes in map is also
        // what post sends.
        map = data;
        // A new value is made for each payment before getPaySign runs, so that hook and any later
        // getRandom call see this payment's value.
        random = UUID.randomUUID().toString();
        getPaySign();
        post(activity, "pay", map, new Result() {
            @Override
            public void onResult(JSONObject data, String msg) {
                if (data == null) {
                    payFailed(msg);
                    return;
                }
                // Kept in the field for later subclass use, beyond this callback.
                orderId = data.optString("order_id");
                Map<String, String> order = new HashMap<String, String>();
                // Every field of the data section is turned into a string. For example,
                // {"order_id":"O1","money":6} becomes order_id=O1 and money=6 before it is handed
                // to fsdkPay.
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    order.put(key, data.optString(key));
                }
                fsdkPay(order);
            }
        });
    }

    /** 支付失败 */
    public void payFailed(String msg) {
        mInitListener.onPayFail(msg);
    }

    /** 支付成功 */
    public void paySuccess(Object obj) {
        mInitListener.onPaySuccess(obj);
    }

    /** 支付取消 */
    public void payCancel() {
        mInitListener.onPayCancel();
    }

    /** 注销 */
    public void logout(Activity activity) {
        logoutActivity = activity;
        fsdkLogout();
    }

    /** 注销成功 */
    public void logoutSuccess() {
        // Clearing the user makes the next successful login count as a first login, not as an
        // account switch.
        userInfo = null;
        mInitListener.onLogoutSuccess();
    }

    /** 退出 */
    public void exit(Activity activity) {
        exitActivity = activity;
        fsdkExit();
    }

    /** 返回键即退出 */
    public void OnBackPressed() {
        exit(initActivity);
    }

    /** 上报角色数据 */
    public void submitExtraData(Activity activity, int type, String role) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", String.valueOf(type));
        data.put("role", role);
        // A null Result means the reply is never parsed, so the call is fire-and-forget.
        post(activity, "role", data, null);
    }

    /** 上报日志 */
    public void logPort(Activity activity, String action, String result, String value1, String value2, String value3) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("action", action);
        data.put("result", result);
        data.put("value1", value1);
        data.put("value2", value2);
        data.put("value3", value3);
        // Any null value is not sent at all, because TaskUtils drops pairs whose value is null.
        post(activity, "log", data, null);
    }

    /** 用 Base64 的 X.509 公钥校验 Base64 签名 */
    public boolean verifySign(String algorithm, String content, String sign, String publicKey) {
        try {
            Signature verifier = Signature.getInstance(algorithm);
            // publicKey must be the Base64 of an X.509-encoded RSA key; algorithm names the
            // signature scheme, for example SHA256WithRSA.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(content.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure counts as a failed check rather than an exception, including bad Base64,
            // a key that is not RSA or an unknown algorithm.
            return false;
        }
    }

    /** 按键排序拼接为 k=v&k=v */
    public static String buildSignContent(Map<String, String> map) {
        StringBuilder content = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order, so {b=2, a=1} becomes
        // a=1&b=2. Values are not URL-encoded, and a null value is written as null.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /** MD5，小写十六进制 */
    public static String md5(String content) {
        // This is the digest TaskUtils uses for request signs, so a receiver can check sign as
        // md5(buildSignContent(fields without sign)).
        return TaskUtils.digest("MD5", content);
    }

    /** 本次支付的校验随机串 */
    public String getRandom() {
        return random;
    }

    /** 游戏界面 */
    public Activity getActivity() {
        return initActivity;
    }

    // 以下界面回调默认不处理
    public void OnNewIntent(Intent intent) {
    }

    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void OnWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** 带平台、公司、游戏id提交到服务器，结果交给 result（可为 null） */
    private void post(Activity activity, String action, Map<String, String> data, final Result result) {
        // The fixed fields go first, so a caller key with the same name, such as game_id, replaces
        // them once TaskUtils puts the pairs into its map.
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(Pair.create("plat_id", getPlatId(activity)));
        list.add(Pair.create("company_id", getCompanyId()));
        // A missing GAME_ID entry reads as 0, because Bundle.getInt defaults to 0.
        list.add(Pair.create("game_id", String.valueOf(Utils.getIntMetaData(activity, "GAME_ID"))));
        for (Map.Entry<String, String> entry : data.entrySet()) {
            list.add(Pair.create(entry.getKey(), entry.getValue()));
        }
        new TaskUtils(activity, Utils.getStringMetaData(activity, "FSDK_URL") + action, list, true, "MD5") {
            @Override
            protected void onPostExecute(String s) {
                if (result == null) {
                    return;
                }
                // Starts from an empty object, so a null or non-JSON reply falls through to code
                // -1 and the default message.
                JSONObject obj = new JSONObject();
                try {
                    obj = new JSONObject(s);
                } catch (Exception e) {
                    // 无应答（s 为 null）或应答不是 JSON
                }
                // Only code 0 is success. Even then, a reply without a data object yields null,
                // which callers treat as failure.
                result.onResult(obj.optInt("code", -1) == 0 ? obj.optJSONObject("data") : null, obj.optString("msg", "网络错误"));
            }
        }.execute();
    }

    /** 服务器结果回调 */
    private interface Result {

        /** data 成功时为 data 段，失败时为 null；msg 为失败原因 */
        void onResult(JSONObject data, String msg);
    }
}

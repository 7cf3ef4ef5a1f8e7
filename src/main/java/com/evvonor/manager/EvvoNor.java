/*
 * Bridges the UC game SDK into the shared SDKInterface flow. fsdkInit registers an event receiver
 * and starts the UC SDK, and the receiver's subscribed events route the init, login, pay-exit,
 * logout and exit outcomes to base-class callbacks and mInitListener. A UC login yields a session
 * id that is passed on as a token. When UC login fails, an alert lets the user retry through a
 * username/password dialog whose data goes through loginResult instead. accountId, set in
 * getLoginParams, picks the pay route: empty means a server-checked Alipay order, otherwise UC pay
 * with the server's sign. The receiver is unregistered in OnDestory.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.evvonor.listener.SDKInterface;
import com.evvonor.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UC渠道
 */
public class EvvoNor extends SDKInterface {

    /**
     * 事件接受者
     */
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        /**
         * 初始化成功
         */
        @Subscribe(event = 1)
        private void onInitSuccess() {
            // Init success only triggers updateVersion, rather than reporting to the listener
            // directly here.
            updateVersion();
        }

        /**
         * 初始化失败
         */
        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {
            initFail(msg);
        }

        /**
         * 登录失败
         */
        @Subscribe(event = 5)
        private void onLoginFailed(final String msg) {
            loginFailed(msg);
        }

        /**
         * 登录成功
         */
        @Subscribe(event = 4)
        private void onLoginSuccess(final String sid) {
            // The UC session id becomes the token field of the login data. The password login
            // below uses the same loginResult path with username and password keys instead.
            Map<String, String> data = new HashMap<String, String>();
            data.put("token", sid);
            loginResult(data);
        }

        /**
         * 订单创建成功
         */
        @Subscribe(event = 7)
        private void onCreateOrder(final OrderInfo orderInfo) {

        }

        /**
         * 支付界面退出
         */
        @Subscribe(event = 8)
        private void onPayExit(final OrderInfo orderInfo) {
            // Leaving the UC pay screen reports an unknown outcome, not success or failure. Like
            // every listener call in this receiver, it is skipped when no listener is set.
            if (mInitListener != null) {
                mInitListener.onPayUnkown();
            }
        }

        /**
         * 注销成功
         */
        @Subscribe(event = 13)
        private void onLogoutSuccess() {
            logoutSuccess();
        }

        /**
         * 注销失败
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            if (mInitListener != null) {
                mInitListener.onLogoutFail();
                // The failure is logged only when a listener exists, the same pairing as in
                // fsdkLogout's catch block.
                logPort(logoutActivity, "logout", "failed", null, null, null);
            }
        }

        /**
         * 退出成功
         */
        @Subscribe(event = 15)
        private void onExitSuccess() {
            if (mInitListener != null) {
                // Exit success only calls onExit. In MainActivity, that finishes the activity and
                // ends the process.
                mInitListener.onExit();
            }
        }

        /**
         * 退出时退出弹框取消
         */
        @Subscribe(event = 16)
        private void onExitCancel() {

        }
    };

    /**
     * UC渠道账号id
     */
    private String accountId = "";

    /**
     * 账号登录对话框
     */
    private AlertDialog dialog;

    /**
     * 单例模式
     */
    private EvvoNor() {
    }

    /**
     * 单例模式
     */
    private static class Singleton {
        /**
         * The holder class creates the instance on the first getInstance call, with the thread
         * safety of class initialisation.
         */
        private static EvvoNor instance = new EvvoNor();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static EvvoNor getInstance() {
        return Singleton.instance;
    }

    /**
     * 渠道初始化
     */
    @Override
    protected void fsdkInit() {
        Intent intent = initActivity.getIntent();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. This extra
        // launch is finished, and the receiver is not registered and the SDK is not initialised a
        // second time.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            initActivity.finish();

        } else {
            // 注册UC监听器
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

            // 获取登录入口数据
            String pullup_info = intent.getDataString();
            // Pull-up info comes from the intent's data URI first and falls back to the "data"
            // extra. It may still be null when neither is set.
            if (TextUtils.isEmpty(pullup_info)) {
                pullup_info = intent.getStringExtra("data");
            }

            // 获取游戏ID
            int gameId = Utils.getIntMetaData(initActivity, "GAME_ID");

            ParamInfo gpi = new ParamInfo();
            // The game id is read from the GAME_ID meta-data of the init activity.
            gpi.setGameId(gameId);
            // 开启查看历史充值记录功能
            gpi.setEnablePayHistory(true);
            // 开启切换用户功能
            gpi.setEnableUserChange(true);
            // 设置游戏横竖屏，gameScreen 为 0 时竖屏 PORTRAIT，否则横屏 LANDSCAPE
            gpi.setOrientation(gameScreen == 0 ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);

            SDKParams sdkParams = new SDKParams();
            // 是否开启调试模式
            sdkParams.put("debugMode", false);
            sdkParams.put("gameParams", gpi);
            // 从 Uri 及 intent 中取到的游戏拉起参数
            sdkParams.put("pullup_info", pullup_info);
            // 初始化SDK
            try {
                // The init outcome is reported through subscribed events 1 and 2. Only a missing
                // activity fails here, reported through initFail with a null message.
                UCGameSdk.defaultSdk().initSdk(initActivity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                initFail(null);
            }
        }
    }

    /**
     * 渠道登录
     */
    @Override
    protected void fsdkLogin() {
        try {
            // Any exception goes to loginFailed, which in this class also shows the retry alert.
            UCGameSdk.defaultSdk().login(loginActivity, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            loginFailed("fail");
        }
    }

    /**
     * 渠道支付
     */
    @Override
    protected void fsdkPay(Map<String, String> data) {
        // optString returns an empty string when account_id_union is missing. An empty accountId
        // therefore covers both no server login yet and a user without a UC account.
        if (TextUtils.isEmpty(accountId)) {
            // 账号登录的用户没有UC账号，改用支付宝支付
            new PayResultTask(this, payActivity, Utils.getStringMetaData(payActivity, "FSDK_URL") + "alipay",
                    Arrays.asList(Pair.create("order_id", orderId), Pair.create("money", data.get("money")),
                            Pair.create("random", getRandom())), true, "MD5").execute();
            // Returning here skips UC pay. The result is handled in PayResultTask.onPostExecute,
            // which requires the reply to carry the same getRandom value sent in this request.
            return;
        }
        // 构建支付调用参数，设置各项支付参数
        SDKParams sdkParams = new SDKParams();

        // 服务器id，传固定值即可
        sdkParams.put("serverId", "0");
        // 支付结果通知地址
        sdkParams.put("notifyUrl", data.get("callback_url"));
        // 合作方订单号
        sdkParams.put("cpOrderId", orderId);
        // 充值金额
        sdkParams.put("amount", data.get("money"));
        // UC账号
        sdkParams.put("accountId", accountId);
        // 签名方式固定值MD5
        sdkParams.put("signType", "MD5");
        // UC交易签名Sign
        sdkParams.put("sign", data.get("sign_union"));

        try {
            // A failure to start UC pay is only printed, and no pay callback is made for it here.
            UCGameSdk.defaultSdk().pay(payActivity, sdkParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 渠道注销
     */
    @Override
    protected void fsdkLogout() {
        try {
            // The logout outcome is reported through events 13 and 14. Only an exception thrown by
            // this call is handled here.
            UCGameSdk.defaultSdk().logout(logoutActivity, null);

        } catch (Exception e) {
            e.printStackTrace();
            if (mInitListener != null) {
                mInitListener.onLogoutFail();
                logPort(logoutActivity, "logout", "failed", null, null, null);
            }
        }
    }

    /**
     * 渠道退出
     */
    @Override
    protected void fsdkExit() {
        try {
            // Either exception skips the UC exit flow and calls onExit directly, so the game can
            // still quit.
            UCGameSdk.defaultSdk().exit(exitActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            if (mInitListener != null) {
                mInitListener.onExit();
            }
        } catch (AliNotInitException e) {
            e.printStackTrace();
            if (mInitListener != null) {
                mInitListener.onExit();
            }
        }
    }

    /**
     * 登录失败，弹框提示并可重试账号登录
     */
    @Override
    public void loginFailed(String msg) {
        // The base handling runs first. Then an alert showing msg offers a single retry button,
        // which opens the password dialog through DialogRetryListener.
        super.loginFailed(msg);
        new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton("重试", new DialogRetryListener(this)).show();
    }

    /**
     * 显示账号登录对话框
     */
    void showLoginDialog() {
        Activity activity = getActivity();
        EditText username = new EditText(activity);
        EditText password = new EditText(activity);
        // Masks the password field. The username field keeps the default text input.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(username);
        layout.addView(password);
        // The dialog is kept in a field so that LoginClickListener can dismiss it through
        // getDialog. Cancelling it with back or an outside touch reports onLoginCancel.
        dialog = new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton("登录", null).setNegativeButton("注销", null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mInitListener.onLoginCancel();
                    }
                }).show();
        // 按钮点击不自动关闭对话框
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LoginClickListener(this, username, password));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * 获取账号登录对话框
     */
    AlertDialog getDialog() {
        return dialog;
    }

    /**
     * 账号登录，交给服务器校验
     */
    void login(String user, String pass) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("username", user);
        data.put("password", pass);
        // The raw username and password go through loginResult, the same path the UC token takes,
        // for the server to check.
        loginResult(data);
    }

    @Override
    public void OnStart(Activity activity) {

    }

    @Override
    public void OnReStart(Activity activity) {

    }

    @Override
    public void OnResume(Activity activity) {

    }

    @Override
    public void OnPause(Activity activity) {

    }

    @Override
    public void OnStop(Activity activity) {

    }

    @Override
    public void OnDestory(Activity activity) {
        // Unregistering stops UC events from reaching the singleton after the activity is
        // destroyed.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    protected void getLoginParams(JSONObject data) {
        // A missing account_id_union leaves accountId empty, which sends later payments down the
        // Alipay route.
        accountId = data.optString("account_id_union");
    }

    @Override
    protected void getPaySign() {
        // Puts the current UC account id into the base-class map under account_id_union, the same
        // key read in getLoginParams.
        map.put("account_id_union", accountId);
    }

    @Override
    protected String getPlatId(Context activity) {
        return "1066";
    }

    @Override
    protected String getCompanyId() {
        return "19";
    }
}

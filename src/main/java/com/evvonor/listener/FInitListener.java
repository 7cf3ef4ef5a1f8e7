package com.evvonor.listener;

import com.evvonor.bean.FUserInfo;

/** SDK回调监听 */
public interface FInitListener {

    /** 初始化成功 */
    void onInitSuccess();

    /** 初始化失败 */
    void onInitFail();

    /** 登录成功 */
    void onLoginSuccess(FUserInfo userInfo);

    /** 登录失败 */
    void onLoginFail(String msg);

    /** 登录取消 */
    void onLoginCancel();

    /** 支付结果未知 */
    void onPayUnkown();

    /** 支付成功 */
    void onPaySuccess(Object obj);

    /** 支付失败 */
    void onPayFail(Object obj);

    /** 支付取消 */
    void onPayCancel();

    /** 注销成功 */
    void onLogoutSuccess();

    /** 注销失败 */
    void onLogoutFail();

    /** 切换账号 */
    void onSwitchAccount();

    /** 退出游戏 */
    void onExit();
}

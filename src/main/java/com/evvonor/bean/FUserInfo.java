/*
 * Holds the token the game server returns on a successful login, which is passed to the game's
 * login callback.
 */
package com.evvonor.bean;

/** 登录用户信息 */
public class FUserInfo {

    /** 服务器下发的登录凭证 */
    private final String token;

    /** 构造函数 */
    public FUserInfo(String token) {
        this.token = token;
    }

    /** 获取登录凭证 */
    public String getToken() {
        return token;
    }
}

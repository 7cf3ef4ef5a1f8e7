package com.waveear.partner;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

/** 游戏桥接类的替身：每次调用以标签 Partner 写入日志 */
public class Partner {
    public static boolean switchAccount;
    public static String temp_token, role, cpOrderID;
    public static Activity activity;

    public static void waveearStartGame(String token, String a, String b, String c) {
        log("waveearStartGame", token, a, b, c);
    }

    public static void waveearShowLoading(boolean show) {
        log("waveearShowLoading", show);
    }

    public static void waveearQueryRecharge(String orderId, String state, boolean cancel) {
        log("waveearQueryRecharge", orderId, state, cancel);
    }

    public static void waveearLogout() {
        log("waveearLogout");
    }

    private static void log(String method, Object... args) {
        Log.i("Partner", method + Arrays.toString(args));
    }
}

/*
 * Unlike UC's SDK, no screens or network calls happen here: init succeeds only when gameId is
 * above 0, login makes a random sid at once, and pay charges nothing.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.*;
import cn.gundam.sdk.shell.exception.*;
import cn.gundam.sdk.shell.open.*;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.*;

/** UC 游戏 SDK 的替身：事件发给 @Subscribe 方法；从不付款 */
public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<>();
    private boolean inited;
    private String sid;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        sid = null;
        inited = ((ParamInfo) params.get("gameParams")).gameId > 0;
        send(inited ? 1 : 2, "gameId invalid");
    }

    public void login(Activity activity, SDKParams params) throws Exception {
        check(activity);
        sid = UUID.randomUUID().toString();
        send(4, sid);
    }

    public void pay(Activity activity, SDKParams params) throws Exception {
        check(activity);
        send(8, new OrderInfo());
    }

    public void logout(Activity activity, SDKParams params) throws Exception {
        check(activity);
        send(sid != null ? 13 : 14, null);
        sid = null;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15, null);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void send(int event, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class) && method.getAnnotation(Subscribe.class).event() == event) {
                        method.setAccessible(true);
                        try {
                            method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{value});
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        });
    }
}

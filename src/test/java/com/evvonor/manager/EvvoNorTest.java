/*
 * Robolectric tests that drive the SDK from MainActivity against the GameServer stub on a local
 * port and stub UC, Alipay and Partner classes. Each test starts the server, clears the
 * singleton's logged-in user by reflection and launches MainActivity. It then swaps the SDK's
 * FInitListener for a proxy that logs every callback before forwarding it. Assertions search
 * Logcat lines: await pumps the main looper until the expected text appears, since server replies
 * arrive through AsyncTask callbacks on the main thread.
 */
package com.evvonor.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.util.Log;
import android.util.Pair;
import android.view.*;
import android.widget.EditText;

import com.evvonor.listener.*;
import com.waveear.partner.Partner;
import com.weltanor.wzfshl.weltanor.MainActivity;

import java.lang.reflect.*;
import java.security.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.GameServer;

/** 应用的各项工作，从 MainActivity 起，连着各替身运行 */
@RunWith(RobolectricTestRunner.class)
public class EvvoNorTest {
    private final EvvoNor sdk = EvvoNor.getInstance();
    /**
     * GameServer binds to this URL's port, and the alipay test posts to it directly.
     */
    private final String url = "http://127.0.0.1:18765/";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is restarted for each test, but its accounts map is static, so a user
        // registered in one test keeps its password in later tests within the same JVM.
        GameServer.start(url);
        Partner.switchAccount = false;
        // The SDK singleton outlives each test, so the user is cleared here; otherwise a test's
        // first login would count as an account switch.
        field("userInfo").set(sdk, null);
        activity = start(new Intent());
        Partner.activity = activity;
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }

    /** 启动 MainActivity，回调写入日志；onExit 不再转交，否则 System.exit 会结束 JVM */
    private MainActivity start(Intent intent) throws Exception {
        MainActivity started = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        Object game = field("mInitListener").get(sdk);
        // The logged text is the method name followed by Arrays.toString(args). For example,
        // onLoginFail[密码错误], while a call with no arguments logs as onInitSuccessnull because args
        // is null.
        field("mInitListener").set(sdk, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{FInitListener.class}, (p, m, args) -> {
            Log.i("FInitListener", m.getName() + Arrays.toString(args));
            return m.getName().equals("onExit") ? null : m.invoke(game, args);
        }));
        return started;
    }

    private static Field field(String name) throws Exception {
        Field field = SDKInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** 运行主线程消息，直到某条日志含有 text */
    private static void await(String text) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, at least 5 seconds in total, give
        // background tasks time to finish and post their results to the main looper.
        for (int i = 0; i < 500 && ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(text, ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text)));
    }

    private void accountLogin(String user, String pass) {
        sdk.showLoginDialog();
        // Assumes the dialog's custom view holds a form whose children 0 and 1 are the user and
        // password fields.
        ViewGroup form = (ViewGroup) ((ViewGroup) sdk.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(user);
        ((EditText) form.getChildAt(1)).setText(pass);
        sdk.getDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void start() throws Exception {
        await("onInitSuccess");
        // Relaunching with FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to finish the new Activity
        // at once.
        assertTrue(start(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).isFinishing());
        // GAME_ID becomes 0 before a fresh launch, which is expected to end in onInitFail; the
        // stub UCGameSdk fails init unless gameId is above 0.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("GAME_ID", 0);
        start(new Intent());
        await("onInitFail");
    }

    @Test
    public void ucLogin() throws Exception {
        sdk.login(activity);
        await(", , , FT]");
        // A second login while the first user is still held should reach onSwitchAccount, through
        // the userInfo check in loginResult.
        sdk.login(activity);
        await("onSwitchAccount");
        assertTrue(Partner.switchAccount && Partner.temp_token != null);
    }

    @Test
    public void accountDialog() throws Exception {
        // Empty fields are rejected with a toast, and the dialog stays open.
        accountLogin("", "");
        assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.getDialog().isShowing());
        // GameServer stores a new user with its first password, so dialog/pw succeeds and
        // dialog/wrong then fails with 密码错误.
        accountLogin("dialog", "pw");
        await("waveearStartGame[");
        accountLogin("dialog", "wrong");
        await("onLoginFail[密码错误]");
        Dialog failed = sdk.getDialog();
        // Confirming the failure alert is expected to open a new login dialog, which is checked by
        // identity against the old one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.getDialog() != failed && sdk.getDialog().isShowing());
        sdk.getDialog().cancel();
        await("onLoginCancel");
        sdk.showLoginDialog();
        sdk.getDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("onLogoutFail");
    }

    @Test
    public void ucPay() throws Exception {
        sdk.login(activity);
        await("waveearStartGame[");
        // A mutable copy is passed because pay keeps this very map in SDKInterface.map for
        // getPaySign.
        sdk.pay(activity, new HashMap<>(Map.of("money", "6")));
        await("onPayUnkown");
        // Without money, GameServer answers code 1 with 缺少金额, which pay hands to onPayFail.
        sdk.pay(activity, new HashMap<>());
        await("onPayFail[缺少金额]");
    }

    @Test
    public void alipay() throws Exception {
        accountLogin("alipay", "pw");
        await("waveearStartGame[");
        sdk.pay(activity, new HashMap<>(Map.of("money", "6")));
        await("onPayFail[支付失败]");
        // The server log must carry the same random value that pay generated, read back through
        // getRandom.
        await("random=" + sdk.getRandom());
        // PayResultTask is run directly without order_id, so GameServer's alipay action rejects it
        // with 缺少订单.
        new PayResultTask(sdk, activity, url + "alipay", List.of(Pair.create("money", "6")), true, "MD5").execute();
        await("onPayFail[缺少订单]");
    }

    @Test
    public void logoutReportsRole() throws Exception {
        Partner.role = "logout-role";
        sdk.login(activity);
        await("waveearStartGame[");
        sdk.logout(activity);
        await("waveearLogout[]");
        // GameServer logs the action plus its sorted map, so sign falls between role and type; the
        // line is therefore checked in two parts around the changing sign value.
        await("role{company_id=19, game_id=100, plat_id=1066, role=logout-role, sign=");
        await("type=19}");
    }

    @Test
    public void backKeyExits() throws Exception {
        activity.onBackPressed();
        await("onExit");
    }

    @Test
    public void signs() throws Exception {
        // A known digest confirms lowercase, zero-padded hex output.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SDKInterface.md5("abc"));
        // A descending input map shows that buildSignContent sorts the keys itself.
        assertEquals("a=1&b=2", SDKInterface.buildSignContent(new TreeMap<>(Map.of("a", "1", "b", "2")).descendingMap()));
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update("content".getBytes());
        // This is java.util.Base64; its default output decodes with the
        // android.util.Base64.DEFAULT call in verifySign.
        Base64.Encoder base64 = Base64.getEncoder();
        String sign = base64.encodeToString(signer.sign()), key = base64.encodeToString(pair.getPublic().getEncoded());
        assertTrue(sdk.verifySign("SHA256WithRSA", "content", sign, key));
        // Altered content must make the check return false rather than throw.
        assertFalse(sdk.verifySign("SHA256WithRSA", "content.", sign, key));
    }
}

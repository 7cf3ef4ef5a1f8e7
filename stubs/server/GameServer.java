package server;

import static com.evvonor.listener.SDKInterface.buildSignContent;
import static com.evvonor.listener.SDKInterface.md5;

import android.net.Uri;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.*;

import org.json.JSONObject;

/** 游戏服务器的替身，每个请求写入日志；没有 PayResultTask 的 RSA 校验所需的私钥 */
public class GameServer {
    private static final Map<String, String> accounts = new HashMap<>();
    private static HttpServer server;

    /** 在 url（FSDK_URL）的端口上启动 */
    public static void start(String url) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> answer(exchange, url));
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String url) throws IOException {
        Uri form = Uri.parse("?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        Map<String, String> p = new TreeMap<>();
        for (String name : form.getQueryParameterNames()) {
            p.put(name, form.getQueryParameter(name));
        }
        String action = exchange.getRequestURI().getPath().substring(1);
        Log.i("GameServer", action + p);
        Map<String, Object> answer;
        try {
            answer = Map.of("code", 0, "msg", "", "data", data(action, p, url));
        } catch (Exception e) {
            answer = Map.of("code", 1, "msg", String.valueOf(e.getMessage()));
        }
        byte[] body = new JSONObject(answer).toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JSONObject data(String action, Map<String, String> p, String url) throws Exception {
        String token = p.get("token"), user = p.get("username"), pass = p.get("password");
        String money = p.get("money"), orderId = p.get("order_id");
        check(p.remove("sign").equals(md5(buildSignContent(p))), "签名错误");
        JSONObject data = new JSONObject();
        switch (action) {
            case "login":
                if (token != null) {
                    return data.put("token", md5("uc" + token)).put("account_id_union", "uc" + token.hashCode());
                }
                check(pass.equals(accounts.computeIfAbsent(user, u -> pass)), "密码错误");
                return data.put("token", md5(user + ":" + pass));
            case "pay":
                check(money != null, "缺少金额");
                orderId = "O" + System.nanoTime();
                return data.put("order_id", orderId).put("callback_url", url + "callback").put("money", money)
                        .put("sign_union", md5(orderId + money + p.get("account_id_union")));
            case "alipay":
                check(orderId != null, "缺少订单");
                return data.put("random", p.get("random"))
                        .put("order_info", "out_trade_no=" + orderId + "&total_amount=" + money);
            default:
                return data;
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new IllegalArgumentException(msg);
        }
    }
}

/*
 * Posts string fields as a URL-encoded form in the background and gives the raw reply body to
 * onPostExecute, or null on any error. The constructor copies Pair items into a sorted map, drops
 * pairs whose value is null, and can add a sign field: the digest of SDKInterface.buildSignContent
 * over the fields already collected. doInBackground encodes that same map as the request body.
 * digest also backs SDKInterface.md5.
 */
package com.evvonor.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.evvonor.listener.SDKInterface;

import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/** 后台以表单提交 Pair 参数到服务器，应答交给 onPostExecute（失败时为 null） */
public class TaskUtils extends AsyncTask<Void, Void, String> {

    /** 服务器地址 */
    private final String url;

    /** 提交的参数 */
    private final Map<String, String> params = new TreeMap<String, String>();

    /** useSign 时附加 sign：排序拼接内容的 algorithm 摘要 */
    public TaskUtils(Activity activity, String url, List list, boolean useSign, String algorithm) {
        this.url = url;
        for (Object item : list) {
            // Each list item must be an android.util.Pair, or the cast throws; a later pair with
            // the same key overwrites an earlier one.
            Pair<?, ?> pair = (Pair<?, ?>) item;
            if (pair.second != null) {
                params.put(pair.first.toString(), pair.second.toString());
            }
        }
        if (useSign) {
            // sign covers every field collected so far, not itself, and it replaces any field a
            // caller named sign.
            params.put("sign", digest(algorithm, SDKInterface.buildSignContent(params)));
        }
    }

    /** 摘要，小写十六进制 */
    public static String digest(String algorithm, String content) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(content.getBytes("UTF-8"));
            // The width is two hex digits per byte, so leading zeros survive; a 16-byte MD5 always
            // prints as 32 characters.
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            // An unknown algorithm surfaces as an unchecked IllegalArgumentException rather than a
            // checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            URLConnection conn = new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.build().getEncodedQuery().getBytes("UTF-8"));
            // The \A delimiter reads the whole stream as one token; an empty body throws
            // NoSuchElementException and ends as null below.
            return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            // Every kind of error, whether network, HTTP status or encoding, is reduced to null,
            // so callers cannot tell them apart.
            return null;
        }
    }
}

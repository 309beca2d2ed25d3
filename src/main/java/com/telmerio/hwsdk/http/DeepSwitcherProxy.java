/*
 * Wraps a caller's HTTP callback so that a failed request is retried once against a host with
 * "try" put in front of its name. A result with code 200 goes straight to the wrapped callback.
 * The first non-200 result rewrites the model's URL in place and resends the same model with this
 * object as callback; the next result, whatever its code, is passed on. Because hasRetried is kept
 * per instance, each request needs its own proxy.
 */
package com.telmerio.hwsdk.http;

import android.util.Log;

import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepSwitcherProxy implements NetUtil.HttpCallback {
    public final static String TAG = "deeptotry";

    HttpRequestModel model;
    NetUtil.HttpCallback callback;
    public DeepSwitcherProxy(HttpRequestModel model, NetUtil.HttpCallback callback) {
        this.model = model;
        this.callback = callback;
    }
    /**
     * Set to true before the retry is sent, which limits each proxy to a single retry.
     */
    boolean hasRetried = false;

    private String urlToTryUrl(String url) {
        String newUrl = url;
        try {
            URL parsedUrl = new URL(url);
            //正则表达式验证ip地址,ip:
            String ip="(\\d*\\.){3}\\d*";
            Pattern pattern=Pattern.compile(ip);
            Matcher matcher = pattern.matcher(parsedUrl.getHost());
            boolean isIp=matcher.matches();
            // For a named host h, the first "//h" becomes "//tryh", so host api.x becomes
            // tryapi.x; quote and quoteReplacement keep dots and dollar signs literal.
            if (isIp) {
                //是IP不改变
                Log.e(TAG, "是IP:"+url);
            } else {
                //不是IP
                newUrl = url.replaceFirst("//" + Pattern.quote(parsedUrl.getHost()), Matcher.quoteReplacement("//try" + parsedUrl.getHost()));
            }
        } catch (MalformedURLException e) {
            // When the URL cannot be parsed, the original string is returned, so the retry goes to
            // the same address.
            e.printStackTrace();
        }

        return newUrl;
    }


    @Override
    public void onHttpResult(int code, String result) {
        if (code != 200) {
            try {
                // Any exception thrown while encoding the URL for the log is caught, so the retry
                // still runs.
                Log.e(TAG, model.getRequestType() + "网络请求失败: code:" + code + "\n" + DesUtil.encode(model.doGetUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasRetried) {
                hasRetried = true;
                model.setUrl(urlToTryUrl(model.getUrl()));
                NetUtil.doRequest(model, this);
            }else {
                callback.onHttpResult(code, result);
            }
        }else{
            callback.onHttpResult(code, result);
        }
    }
}

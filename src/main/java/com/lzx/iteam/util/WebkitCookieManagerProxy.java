/*
 * Lets java.net connections and WebView share one cookie store by routing this CookieManager's put
 * and get to the process-wide android.webkit.CookieManager, keyed by the URI's full string. put
 * copies each Set-Cookie or Set-Cookie2 value of a response into that store. get reads back the
 * combined cookie string for the URI and returns it as a single Cookie request header.
 */
package com.lzx.iteam.util;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * java.net 的 Cookie 交给 android.webkit.CookieManager 保存, 和 WebView 共用 (见 HttpClientCookieStoreProxy)
 */
public class WebkitCookieManagerProxy extends CookieManager {

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        android.webkit.CookieManager webkit = android.webkit.CookieManager.getInstance();
        String url = uri.toString();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String key = header.getKey();
            // Names compare ignoring case, and a null key, such as a status line's, is skipped.
            if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
                for (String cookie : header.getValue()) {
                    webkit.setCookie(url, cookie);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        String cookie = android.webkit.CookieManager.getInstance().getCookie(uri.toString());
        if (cookie == null) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }
}

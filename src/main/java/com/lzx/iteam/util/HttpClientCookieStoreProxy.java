/*
 * Bridges Apache HttpClient's CookieStore interface onto Android's WebKit CookieManager, so
 * cookies received through HttpClient land in the same store that WebViews read, and requests see
 * cookies that WebViews set. addCookie turns each Cookie into a Set-Cookie style string, writes it
 * under a shortened domain and asks CookieSyncManager to sync. getCookies reads WebKit's cookie
 * string for the host of the constructor's URL and re-parses it with RFC2109Spec. Both directions
 * cut the host to its last two labels, so writes and reads meet under the same key.
 */
package com.lzx.iteam.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.RFC2109Spec;
import org.apache.http.message.BasicHeader;

/**
 * An Apache HttpClient {@link CookieStore} backed by the WebKit cookie manager.
 * <p>
 * 使用WebkitCookieManager提供的方法来获取和添加Cookie。 android.webkit.CookieManager天然支持Cookie持久化（虽然略慢）
 * </p>
 */
public class HttpClientCookieStoreProxy implements CookieStore {
    /**
     * GMT is applied to both formatters in the static block, so the literal 'GMT' suffix in the
     * expiry pattern matches the zone actually used.
     */
    private static TimeZone timezone = TimeZone.getTimeZone("GMT");
    private static final SimpleDateFormat httpExpiryDateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * The fixed US locale keeps weekday and month names in English whatever the device language.
     */
    public static final SimpleDateFormat systemExpiryDateFormatter = new java.text.SimpleDateFormat(
            "EEE,dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);

    static {
        httpExpiryDateFormatter.setTimeZone(timezone);
        systemExpiryDateFormatter.setTimeZone(timezone);
    }

    /**
     * This is the process-wide WebKit singleton, so every instance of this class reads and writes
     * the same cookie jar.
     */
    private CookieManager webkitCookieManager = CookieManager.getInstance();
    private String cUrl;

    public HttpClientCookieStoreProxy(String url) {
        this.cUrl = url;
    }

    /**
     * Cookies named "$Version" and cookies with no domain are dropped without any write.
     */
    public void addCookie(Cookie cookie) {
        //添加cookie
        if (!"$Version".equals(cookie.getName())) {
            String cookieString = cookie.getName() + "=" + cookie.getValue();

            String domain = cookie.getDomain();
            if (domain != null) {
                domain = domain.replaceAll(".*\\.(?=.*\\.)", "");

                cookieString = cookieString + "; domain=" + domain;
                String path = cookie.getPath();
                Date expiryDate = cookie.getExpiryDate();
                boolean secure = cookie.isSecure();

                if (path != null) {
                    cookieString = cookieString + "; path=" + path;
                }
                if (expiryDate != null) {
                    cookieString = cookieString + "; expires="
                            + systemExpiryDateFormatter.format(expiryDate);
                }
                if (secure) {
                    cookieString = cookieString + "; secure";
                }

                // The shortened domain is passed where WebKit takes a URL, and getCookies reads
                // back with the same shortened form.
                webkitCookieManager.setCookie(domain, cookieString);
                // Asks for the in-memory cookies to be synced to persistent storage.
                CookieSyncManager.getInstance().startSync();
            }
        }
    }

    //从CookieManager获取字符串的cookie，并并组装为CookieList返回即可
    public List<Cookie> getCookies() {
        RFC2109Spec cookieSpec = new RFC2109Spec();
        try {
            URL parsedURL = new URL(cUrl);
            // Uses the same shortening as addCookie, so a host like "m.example.com" finds cookies
            // stored under "example.com".
            String domain = parsedURL.getHost().replaceAll(".*\\.(?=.*\\.)", "");
            String rawCookieHeader = webkitCookieManager.getCookie(domain);

            // If the domain has no cookies, the result is an empty list, not null.
            if (rawCookieHeader == null) {
                return new ArrayList<Cookie>();
            }

            // A URL without an explicit port falls back to the scheme default, for example 80 for
            // http and 443 for https.
            int port = parsedURL.getPort() == -1 ? parsedURL.getDefaultPort() : parsedURL.getPort();
            // The bare name=value pairs carry no domain or path, so the parser takes them from
            // this origin: the shortened host and path "/", marked not secure.
            CookieOrigin cookieOrigin = new CookieOrigin(domain, port, "/", false);
            // WebKit returns "a=1; b=2". Each pair is parsed as if it were its own Set-Cookie
            // header so each pair becomes a Cookie.
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (String pair : rawCookieHeader.split(";")) {
                pair = pair.trim();
                if (pair.length() > 0) {
                    cookies.addAll(cookieSpec.parse(
                            new BasicHeader("set-cookie", pair),
                            cookieOrigin));
                }
            }
            return cookies;
        } catch (MalformedURLException e) {
        } catch (MalformedCookieException e) {
        }
        // A malformed URL, or any single pair the spec rejects, discards everything parsed so far
        // and yields an empty list.
        return new ArrayList<Cookie>();
    }

    /**
     * Returns true whether or not anything was removed.
     */
    public boolean clearExpired(Date date) {
        //清除过期的cookie，日期参数没有使用。
        webkitCookieManager.removeExpiredCookie();
        return true;
    }

    /**
     * Removes every WebKit cookie in the app, not only those for this instance's URL.
     */
    @Override
    public void clear() {
        //全部清空Cookie
        webkitCookieManager.removeAllCookie();
    }

}

/*
 * Stores OkHttp cookies as text in a string set per host. add replaces any stored cookie of the
 * same name, and get parses the host's set and returns only unexpired cookies that match the URL.
 */
package com.miroto.utillibrary.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Cookies kept per host in the app's preferences; expired ones are dropped when read. */
public class AppCookieStore {
    private final SharedPreferences prefs;

    public AppCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_cookies", Context.MODE_PRIVATE);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // Keyed by exact host, so a cookie stored while visiting another host is not returned here
        // even if its domain covers this one.
        for (String text : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) cookies.add(cookie);
        }
        return cookies;
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        // A new set is written because the one SharedPreferences returns must not be changed.
        // Stored texts that no longer parse are dropped here.
        Set<String> kept = new HashSet<>();
        for (String text : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie old = Cookie.parse(url, text);
            if (old != null && !old.name().equals(cookie.name())) kept.add(text);
        }
        kept.add(cookie.toString());
        prefs.edit().putStringSet(url.host(), kept).apply();
    }
}

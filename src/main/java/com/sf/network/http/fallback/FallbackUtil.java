/*
 * Rewrites URL hosts for domain fallback and filters host URLs against a strict pattern.
 * changeDomain swaps the host part of an http, https or ftp URL for a given host. isAvailableUrl
 * accepts only http or https URLs that end in a port and a slash. trimIllegalHost uses that check
 * to strip failing entries from a caller's list in place. The class keeps no state apart from the
 * debug flag.
 */
package com.sf.network.http.fallback;

import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p/>
 * changeDomain 更换域名；
 */
public class FallbackUtil {
    private static final String TAG = "FallbackUtil";

    /**
     * Copied from the engine's debug flag when the class loads; it gates the Log calls here.
     */
    protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

    /**
     * 跟换域名
     */
    public static String changeDomain(String serverUrl, String host) {
        if (DEBUG) {
            Log.d(TAG, "begin change uri:" + serverUrl + " ; domain:" + host);
        }

        // Null or blank input falls through and is returned unchanged.
        if (serverUrl != null && !serverUrl.trim().equals("")) {
            String serverDomain = null;
            int i = -1;
            // Schemes are tried in the order http, https, ftp, and the first one found wins;
            // indexOf also finds a scheme that appears after a prefix, not only at position 0.
            i = serverUrl.indexOf("http://");
            if (i != -1) {
                serverDomain = serverUrl.substring(i + "http://".length());
                int j = serverDomain.indexOf("/");
                if (j != -1) {
                    serverDomain = serverDomain.substring(0, j);
                    // String.replace swaps every occurrence of the host text, including any repeat
                    // later in the path or query.
                    return serverUrl.replace(serverDomain, host);
                }
            } else {
                i = serverUrl.indexOf("https://");
                if (i != -1) {
                    serverDomain = serverUrl.substring(i
                            + "https://".length());
                    int j = serverDomain.indexOf("/");
                    if (j != -1) {
                        serverDomain = serverDomain.substring(0, j);
                        return serverUrl.replace(serverDomain, host);
                    }
                } else {
                    i = serverUrl.indexOf("ftp://");
                    if (i != -1) {
                        serverDomain = serverUrl.substring(i
                                + "ftp://".length());
                        int j = serverDomain.indexOf("/");
                        if (j != -1) {
                            serverDomain = serverDomain.substring(0, j);
                            return serverUrl.replace(serverDomain, host);
                        }
                    }
                }
            }

            if (DEBUG) {
                Log.d(TAG, "finish change uri:" + serverUrl + " ; domain:" + host);
            }
        }

        return serverUrl;
    }

    /**
     * 判断 url 是否是符合 HTTP 协议
     */
    public static boolean isAvailableUrl(String url) {
        if (url == null || url.trim().equals("")) {
            return false;
        }

        return match("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?:([\\d-]+/)", url);
    }

    private static boolean match(String regex, String str) {
        // The pattern is compiled again on each call, and matches() succeeds only when the entire
        // input matches, not a substring.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    /**
     * Manual check that prints the isAvailableUrl result for one literal URL.
     */
    public static void main(String[] args) {

        ArrayList<String> testList = new ArrayList<String>();
        testList.add("https://primary.service.example:5008/");
        testList.add("https://secondary.service.example:8943/");
        testList.add("https://www.baidu.com:80/");
        testList.add("https://www.qq.com:80/");
        testList.add("https://secondary.service.example:8941/");

        String url = "https://10.202.60.55:8963/";
        boolean isUrl = isAvailableUrl(url);

        System.out.print("isUrl:" + isUrl);

    }


    /**
     * 从 urls 中移除非法地址
     *
     * @return 非法的地址列表
     */
    public static List<String> trimIllegalHost(ArrayList<String> urls) {
        // Mutates urls: every entry failing isAvailableUrl, including null and blank ones, is
        // removed from it and returned; a null list yields an empty result.
        List<String> illegalUrlList = new ArrayList<String>();
        if (urls == null) {
            return illegalUrlList;
        }
        for (String url : urls) {
            if (!isAvailableUrl(url)) {
                illegalUrlList.add(url);
            }
        }
        if (illegalUrlList.size() > 0) {
            // Removal waits until after the loop because removing during for-each iteration would
            // throw ConcurrentModificationException; removeAll also drops every duplicate of a
            // failing entry.
            urls.removeAll(illegalUrlList);
        }
        return illegalUrlList;
    }
}

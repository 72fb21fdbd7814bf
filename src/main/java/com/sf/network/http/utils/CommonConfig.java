/*
 * Holds cache settings: a constant response-cache flag and a mutable, process-wide enable switch.
 */
package com.sf.network.http.utils;

public class CommonConfig {

    public static class CacheConfig {

        /** 是否要保留上次退出程序时候的所有返回结果的cache **/
        public static final boolean USE_RESPONSE_CACHE = true;

        /** 是否使用旧的结果返回 **/
        public static boolean enable;

    }
}

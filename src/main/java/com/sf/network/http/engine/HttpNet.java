/*
 * Groups the enums shared by tasks and engine callbacks: request methods, where tasks default to
 * METHOD_GET, and network connection states reported through onConnectionStateChanged.
 */
package com.sf.network.http.engine;

public class HttpNet {


    /**
     * 请求方法
     */
    public enum HttpMethod {
        METHOD_GET,
        METHOD_POST,
        HttpMethod
    }

    /**
     * 网络状态
     */
    public enum NetState {
        /**
         * 连接中
         */
        STATE_CONNECTING,
        /**
         * 已连接
         */
        STATE_CONNECTED,
        /**
         * 断开连接
         */
        STATE_DISCONNECT,
        /**
         * 非法状态
         */
        STATE_UNKNOWN,
        NetState
    }
}

/*
 * Stand-in for okhttp 1.x's internal Dns interface, which OkHttpDns implements.
 */
package com.squareup.okhttp.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;

public interface Dns {
    InetAddress[] getAllByName(String host) throws UnknownHostException;
}

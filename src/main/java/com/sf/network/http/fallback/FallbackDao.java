/*
 * Stores and reads single host strings and host lists under string keys.
 */
package com.sf.network.http.fallback;

import java.util.List;

public interface FallbackDao {
    void save(String key, List<String> hosts);

    void save(String key, String host);

    String getHost(String key);

    List<String> getHosts(String key);
}

/*
 * Holds the settings that FallbackManager.init reads: the URL that supplies the host list, the
 * default hosts and the nearest-access lookup URL. It also carries connect and read timeouts.
 * Values are set through the chained methods of the nested Builder and copied once by build().
 * Both timeouts default to 30000 milliseconds.
 */
package com.sf.network.http.fallback;

import java.util.List;

public final class FallbackInitConfig {


    /**
     * These fields are package-private, so FallbackManager in the same package reads defaultHosts
     * and nearestAccessUrl directly.
     */
    String hostsUrl;
    List<String> defaultHosts; //默认域名

    final int httpConnectTimeOut;

    final int httpReadTimeOut;

    String nearestAccessUrl;

    /**
     * The host list reference is taken as is, so later changes to the caller's list show through
     * this config.
     */
    public FallbackInitConfig(Builder builder) {
        this.hostsUrl = builder.hostsUrl;
        this.defaultHosts = builder.defaultHosts;
        this.httpConnectTimeOut = builder.httpConnectTimeOut;
        this.httpReadTimeOut = builder.httpReadTimeOut;
        this.nearestAccessUrl = builder.nearestAccessUrl;
    }

    public List<String> getDefaultHosts() {
        return defaultHosts;
    }

    public String getHostsUrl() {
        return hostsUrl;
    }

    public static class Builder {
        private String hostsUrl;
        private List<String> defaultHosts;
        private int httpReadTimeOut = 30 * 1000;
        private int httpConnectTimeOut = 30 * 1000;
        private String nearestAccessUrl;

        public Builder buidHostsUrl(String hostsUrl) {
            this.hostsUrl = hostsUrl;
            return this;
        }

        public FallbackInitConfig build() {
            return new FallbackInitConfig(this);
        }

        public Builder buildDefaultHosts(List<String> defaultHosts) {
            this.defaultHosts = defaultHosts;
            return this;
        }

        public Builder buildHttpReadTimeOut(int httpReadTimeOut) {
            this.httpReadTimeOut = httpReadTimeOut;
            return this;
        }

        public Builder buildHttpConnectTimeOut(int httpConnectTimeOut) {
            this.httpConnectTimeOut = httpConnectTimeOut;
            return this;
        }

        public Builder buildNearestAccessUrl(String nearestAccessUrl){
            this.nearestAccessUrl = nearestAccessUrl;
            return this;
        }

    }
}

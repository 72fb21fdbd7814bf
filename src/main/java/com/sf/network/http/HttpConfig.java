/*
 * Holds HTTP settings built from a Builder: a debug flag, a certificate-ignore flag, three default
 * timeouts, an engine type and an optional fallback configuration. Each Builder setter returns the
 * builder for chaining, and build hands it to the constructor. The constructor copies the flags,
 * rejects any timeout outside 1 to 1000 with a RuntimeException, and creates a FallbackInitConfig
 * only when the domains URL, the nearest-access URL and the embedded domain list were all
 * supplied. Every embedded domain must pass FallbackUtil.isAvailableUrl, otherwise construction
 * fails. The resulting fields are public and not final.
 */
package com.sf.network.http;

import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.fallback.FallbackInitConfig;
import com.sf.network.http.fallback.FallbackUtil;

import java.util.ArrayList;

/**
 * http配置
 *
 */

public final class HttpConfig {
    /**
     * 是否开启debug
     */
    public boolean isDebug;

    /**
     * 是否忽略CA
     */
    public boolean isIgnoreCert;

    /**
     * 默认的连接时长
     */
    public int defaultConnectTimeOut;

    /**
     * 默认的读时长
     */
    public int defaultReadTimeOut;

    /**
     * 默认的写时长
     */
    public int defaultWriteTimeOut;

    /**
     * 引擎类型
     */
    public int engineType;

    /**
     * fallback配置文件
     */
    public FallbackInitConfig fallbackInitConfig;

    public HttpConfig(Builder builder) {
        isDebug = builder.debug;
        isIgnoreCert = builder.ignoreCert;
        engineType = builder.engineType;
        // Validation runs before the timeouts are copied, so a rejected builder throws and no
        // instance is ever returned.
        checkTimeOut(builder);
        defaultConnectTimeOut = builder.defaultConnectTimeOut;
        defaultReadTimeOut = builder.defaultReadTimeOut;
        defaultWriteTimeOut = builder.defaultWriteTimeOut;
        initDefaultFallBackConfig(builder);
    }

    /**
     * 初始化默认Fallback配置
     *
     * @param builder
     */
    private void initDefaultFallBackConfig(Builder builder) {
        ArrayList<String> embeddedDomains = builder.embeddedDomains;
        String getDomainsUrl = builder.getDomainsUrl;
        String nearestAccessUrl = builder.nearestAccessUrl;
        // All three must be set; if any is null, fallbackInitConfig stays null and no domain check
        // runs.
        if (embeddedDomains != null && getDomainsUrl != null && nearestAccessUrl != null) {
            //校验域名格式
            checkDomains(embeddedDomains);
            // The builder's three values pass straight into FallbackInitConfig's own builder,
            // using its method names as they stand.
            fallbackInitConfig = new FallbackInitConfig.Builder().buidHostsUrl(getDomainsUrl).buildDefaultHosts(embeddedDomains).buildNearestAccessUrl(nearestAccessUrl).build();
        }
    }

    /**
     * 检查域名的正确性
     *
     * @param embeddedDomains
     */
    private void checkDomains(ArrayList<String> embeddedDomains) {
        if (embeddedDomains == null) {
            return;
        }
        // An empty list passes; the first domain that fails isAvailableUrl throws, and its value
        // is included in the message.
        for (String key : embeddedDomains) {
            if (!FallbackUtil.isAvailableUrl(key)) {
                throw new RuntimeException(key + " is invalid! example:https://www.courier.example:80/");
            }
        }
    }

    /**
     * 检查超时时间
     *
     * @param builder
     */
    private void checkTimeOut(Builder builder) {
        // Each timeout is checked separately: 0 and 1001 are rejected, while 1 and 1000 pass. The
        // first failing check decides which message is thrown.
        if (builder.defaultConnectTimeOut <= 0 || builder.defaultConnectTimeOut > 1000) {
            throw new RuntimeException("default connect time out is invalid!");
        }
        if (builder.defaultReadTimeOut <= 0 || builder.defaultReadTimeOut > 1000) {
            throw new RuntimeException("default read time out is invalid!");
        }
        if (builder.defaultWriteTimeOut <= 0 || builder.defaultWriteTimeOut > 1000) {
            throw new RuntimeException("default write time out is invalid!");
        }
    }

    /**
     * 构造器模式
     *
     */
    public static class Builder {

        private boolean debug = false;

        private boolean ignoreCert;

        /**
         * The defaults come from AbstractHttpTaskEngine constants and still go through
         * checkTimeOut at build time.
         */
        private int defaultConnectTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT;

        private int defaultReadTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT;

        private int defaultWriteTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT;

        /**
         * Stays 0 unless builderEngineType is called; ignoreCert likewise stays false unless set.
         */
        private int engineType;

        private String nearestAccessUrl;

        private String getDomainsUrl;

        private ArrayList<String> embeddedDomains; //内嵌的域名信息

        public Builder builderDebug(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /**
         * Each call constructs a new HttpConfig from the builder's current values, so one builder
         * can produce several configs. Validation failures surface here as a RuntimeException.
         */
        public HttpConfig build() {
            return new HttpConfig(this);
        }

        /**
         * 最新的域名接口
         *
         * @param getDomainsUrl
         * @return
         */
        public Builder builderGetDomainsUrl(String getDomainsUrl) {
            this.getDomainsUrl = getDomainsUrl;
            return this;
        }

        /**
         * 内嵌的域名信息
         *
         * @param embeddedDomains
         * @return
         */
        public Builder builderEmbeddedDomains(ArrayList<String> embeddedDomains) {
            // The list is stored by reference, so changes the caller makes before build are what
            // checkDomains sees.
            this.embeddedDomains = embeddedDomains;
            return this;
        }

        /**
         * 是否忽略证书
         *
         * @param ignoreCert
         * @return
         */
        public Builder builderIgnoreCert(boolean ignoreCert) {
            this.ignoreCert = ignoreCert;
            return this;
        }

        /**
         * 默认的连接时长
         *
         * @param defaultConnectTimeOut
         * @return
         */
        public Builder builderDefaultConnectTimeOut(int defaultConnectTimeOut) {
            this.defaultConnectTimeOut = defaultConnectTimeOut;
            return this;
        }

        /**
         * 默认的读时长
         *
         * @param defaultReadTimeOut
         * @return
         */
        public Builder builderDefaultReadTimeOut(int defaultReadTimeOut) {
            this.defaultReadTimeOut = defaultReadTimeOut;
            return this;
        }

        /**
         * 默认的写时长
         *
         * @param defaultWriteTimeOut
         * @return
         */
        public Builder builderDefaultWriteTimeOut(int defaultWriteTimeOut) {
            this.defaultWriteTimeOut = defaultWriteTimeOut;
            return this;
        }

        /**
         * 引擎类型
         *
         * @param engineType
         * @return
         */
        public Builder builderEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        /**
         * 最近可以访问的接口
         *
         * @param nearestAccessUrl
         * @return
         */
        public Builder builderNearestUrl(String nearestAccessUrl) {
            this.nearestAccessUrl = nearestAccessUrl;
            return this;
        }
    }
}

/*
 * Holds HTTP settings as public fields: debug logging, certificate ignoring, engine type, base URL
 * and default domain list. A fluent Builder fills them once. Each builder method stores one value
 * and returns the same builder, so calls chain. build() hands the builder to the constructor,
 * which copies each field. The domain list reference is shared rather than duplicated, so later
 * edits to the passed list show through.
 */
package com.sf.network.http.config;

import java.util.List;

public class HttpConfig {

    public int engineType;
    //debug log
    public boolean isDebug;
    public boolean isIgnoreCert;
    //base url，e.b https://www.baidu.com
    public String hostUrl;
    //domain config
    public List<String> defaultDomainList;

    /**
     * Values never set on the builder keep Java defaults here: false for the flags, 0 for
     * engineType, null for hostUrl and the list.
     */
    public HttpConfig(Builder builder) {
        isDebug = builder.isDebug;
        engineType = builder.engineType;
        isIgnoreCert = builder.isIgnoreCert;
        hostUrl = builder.hostUrl;
        defaultDomainList = builder.defaultDomainList;
    }

    public static class Builder {

        private boolean isDebug;
        private int engineType;
        private boolean isIgnoreCert;
        private String hostUrl;
        private List<String> defaultDomainList;

        public Builder builderDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder builderEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public Builder builderIgnoreCert(boolean isIgnoreCert) {
            this.isIgnoreCert = isIgnoreCert;
            return this;
        }

        public Builder builderHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder builderDefaultDomainList(List<String> defaultDomainList) {
            this.defaultDomainList = defaultDomainList;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }

    }

}

/*
 * Base for a cache that gathers events into one QueryModel until it holds maxCount events or is
 * closed, then hands the model back for saving. Subclasses implement fit and closeOnce. SfGather
 * calls fit for each stored event and calls closeOnce after an idle delay or on flush.
 */
package com.sf.gather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.HashMap;

/**
 * 将多个事件合并为一次批量上报的缓存
 */

public abstract class QueryModelCache {
    protected static final String TAG = "QueryModelCache";
    protected long fromTime = -1;
    protected long toTime = -1;
    protected long createTime;
    protected int count = 0;
    /**
     * Batch size; 50 unless changed through SfGather.setUploadBatchSize.
     */
    protected int maxCount = 50;
    protected HashMap<String, String> headers;
    protected String headerStr;

    protected String appId;

    public QueryModelCache(String appId) {
        this.appId = appId;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
    }

    /**
     * 返回查询条件，不再往QueryModelCache内写入
     */
    public abstract QueryModel closeOnce();

    /**
     * Event往QueryModel内写入
     *
     * @param eventEntity 要写入的事件
     * @return 批量QueryModel已装满时返回该QueryModel，否则返回null
     */
    public abstract QueryModel fit(EventEntity eventEntity);

    public String getHeader() {
        // A preset header string wins; only when it is null or empty is the headers map serialized
        // to JSON with fastjson.
        if (TextUtils.isEmpty(headerStr)) {
            return JSON.toJSONString(headers);
        }
        return headerStr;
    }
}

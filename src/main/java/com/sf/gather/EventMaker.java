/*
 * Builds an EventEntity for each kind of tracked event and supplies the QueryModelCache that
 * batches them. SfGather picks a JSON or prob implementation from the server URL and passes every
 * built event to storeEvent.
 */
package com.sf.gather;

import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.Map;

/**
 * 围绕事件创建
 */
public interface EventMaker {
    /**
     * 创建自动采集的事件（如页面生命周期）
     */
    EventEntity onAutoEventInfo(String clazzName, String eventid, Map<String, String> data);

    /**
     * Called with isUpDate false on first install and true when the stored app version differs
     * from the running one.
     */
    EventEntity deviceInfo(boolean isUpDate);

    EventEntity errorInfo(boolean fatal, Throwable error, String command, String sub_command, String task_name);

    /**
     * 创建用户事件
     */
    EventEntity recordEvent(String userDefine, String eventId, String elementName, String elementClass, Map<String, String> data);

    /**
     * 记录用户访问的页面
     */
    EventEntity pageVisitInfo(boolean auto_track, String page_name, String page_url, String prev_url, Map<String, String> data);

    QueryModelCache getQueryModelCache();

    QueryModel makeSelfCountQuery(Map<String, String> data);
}

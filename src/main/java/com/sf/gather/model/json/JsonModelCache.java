/*
 * Collects serialized events into one JSON array and turns it into a batch QueryModel. fit appends
 * under a lock on the builder and closes the batch once count reaches maxCount. closeOnce can also
 * be called directly to flush a partial batch. Java monitors are reentrant, so fit can call
 * closeOnce while holding the same lock.
 */
package com.sf.gather.model.json;

import com.alibaba.fastjson.JSON;
import com.sf.gather.QueryModelCache;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.Event;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.Map;

public class JsonModelCache extends QueryModelCache {

    private JsonEventMaker eventMaker;
    private StringBuilder propBuilder = new StringBuilder();

    public JsonModelCache(String appId, JsonEventMaker eventMaker) {
        super(appId);
        this.eventMaker = eventMaker;
    }

    @Override
    public QueryModel fit(EventEntity eventEntity) {
        synchronized (propBuilder) {
            // The first event of a batch resets createTime and fromTime and opens the array, and
            // each later event adds a comma first. Two events a and b therefore give [a,b] once
            // the batch is closed.
            if (count == 0) {
                createTime = System.currentTimeMillis();
                fromTime = eventEntity.createTime;
                propBuilder.append('[');
            } else {
                propBuilder.append(',');
            }

            propBuilder.append(eventEntity.data);
            count++;

            this.toTime = eventEntity.createTime;
            if (count >= maxCount) {
                return closeOnce();
            } else {
                return null;
            }
        }
    }

    @Override
    public QueryModel closeOnce() {
        synchronized (propBuilder) {
            if (count == 0) {
                return null;
            }

            propBuilder.append(']');

            final String properties = propBuilder.toString();
            final int winCount = count;

            // State is reset before the envelope is built, so the next fit starts a fresh batch. A
            // builder that has grown past BUFFER characters is shrunk back.
            count = 0;
            propBuilder.setLength(0);
            if (propBuilder.capacity() > BUFFER) {
                propBuilder.trimToSize();
            }

            Map<String, Object> commonParam = eventMaker.getBatchParam();
            // event
            commonParam.put("event_id", Event.EventId.BATCH);
            commonParam.put("type", Event.EventType.BATCH);
            // placeholder replaced by the raw JSON array after serialization
            commonParam.put("properties", "%prop%");

            String body = JSON.toJSONString(commonParam);
            // With the quotes replaced as well, properties holds a raw array:
            // "properties":"%prop%" becomes "properties":[...].
            body = body.replace("\"%prop%\"", properties);

            DebugLoger.d("QueryModelCache", "build count=" + winCount);
            return new QueryModel(appId, createTime, body, getHeader(), fromTime, toTime, winCount);
        }

    }

    private static final int BUFFER = 2048;
}

/*
 * Builds analytics events as URL-encoded lines and packs them into gzipped, Base64-encoded
 * batches. Each event method starts from common, which fixes the shared fields in insertion order,
 * then adds its own fields and goes through entity, which merges the caller's data and renders the
 * line. ProbModelCache appends lines until maxCount is reached or closeOnce is called, then
 * encodes the batch into a QueryModel; makeSelfCountQuery skips the cache and encodes a one-event
 * batch at once.
 */
package com.sf.gather.model.prob;

import android.util.Base64;

import com.sf.gather.EventMaker;
import com.sf.gather.QueryModelCache;
import com.sf.gather.gather.Gather;
import com.sf.gather.model.Event;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The "prob" format, used when the server URL is not a json_data collector: each event is one
 * line of URL-encoded key=value pairs; a batch is its lines gzipped, kept as Base64 text in the
 * database and sent as the raw bytes.
 */
public class ProbEventMaker implements EventMaker {
    private final Gather gather;
    private final QueryModelCache queryModelCache;

    public ProbEventMaker(Gather gather) {
        this.gather = gather;
        // The cache is tied to the gatherer's app id, the same id that every event carries.
        this.queryModelCache = new ProbModelCache(gather.getAppId());
    }

    /**
     * The bytes a stored batch body stands for.
     */
    public static byte[] decodeToBytes(String body) {
        // Undoes only the Base64 step of encode, so the result is still gzip data.
        return Base64.decode(body, Base64.NO_WRAP);
    }

    @Override
    public QueryModelCache getQueryModelCache() {
        return queryModelCache;
    }

    private Map<String, String> common(String eventId, String type) {
        // A LinkedHashMap keeps put order, so every line starts with app_id, uid, device_id and
        // time, followed by the other fields in the order below.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("app_id", gather.getAppId());
        fields.put("uid", gather.getUid());
        fields.put("device_id", gather.getDeviceId());
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        // Index 0 is taken as latitude and index 1 as longitude.
        double[] location = gather.getLocation();
        fields.put("latitude", String.valueOf(location[0]));
        fields.put("longitude", String.valueOf(location[1]));
        fields.put("event_id", eventId);
        fields.put("type", type);
        return fields;
    }

    private EventEntity entity(Map<String, String> fields, Map<String, String> data) {
        // putAll replaces any common field that has the same key, time included, and the entity's
        // create time is read back from that time field.
        if (data != null) fields.putAll(data);
        return new EventEntity(gather.getAppId(), line(fields), Long.parseLong(fields.get("time")));
    }

    static String line(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // e.g. {a=x y, b=null} becomes a=x+y&b=, since URLEncoder turns spaces into + and
                // null values are written empty.
                if (builder.length() > 0) builder.append('&');
                builder.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(field.getValue() == null ? "" : URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    @Override
    public EventEntity onAutoEventInfo(String pageUrl, String eventId, Map<String, String> data) {
        Map<String, String> fields = common(eventId, Event.EventType.EVENT);
        fields.put("page_url", pageUrl);
        return entity(fields, data);
    }

    @Override
    public EventEntity deviceInfo(boolean isUpdate) {
        // Update and install differ only in event id and type; no page or data fields are added.
        return entity(isUpdate ? common(Event.EventId.UPDATE, Event.EventType.UPDATE)
                : common(Event.EventId.INSTALL, Event.EventType.INSTALL), null);
    }

    @Override
    public EventEntity errorInfo(boolean fatal, Throwable error, String command, String subCommand, String taskName) {
        Map<String, String> fields = common(fatal ? Event.EventId.FATAL : Event.EventId.ERROR, Event.EventType.ERROR);
        StringWriter writer = new StringWriter();
        // The full stack trace becomes the error_log value and is URL-encoded with the rest of the
        // line.
        error.printStackTrace(new PrintWriter(writer));
        fields.put("error_log", writer.toString());
        fields.put("error_level", command);
        fields.put("page_name", subCommand);
        fields.put("page_url", taskName);
        return entity(fields, null);
    }

    @Override
    public EventEntity recordEvent(String userDefine, String eventId, String elementName, String elementClass, Map<String, String> data) {
        // userDefine goes in as event_id and eventId as type.
        Map<String, String> fields = common(userDefine, eventId);
        fields.put("page_name", elementName);
        fields.put("page_url", elementClass);
        return entity(fields, data);
    }

    @Override
    public EventEntity pageVisitInfo(boolean autoTrack, String pageName, String pageUrl, String prevUrl, Map<String, String> data) {
        // autoTrack picks the app-start id, otherwise the view-page id; both use the plain event
        // type.
        Map<String, String> fields = common(autoTrack ? Event.EventId.APP_START : Event.EventId.VIEW_PAGE, Event.EventType.EVENT);
        fields.put("page_name", pageName);
        fields.put("page_url", pageUrl);
        fields.put("page_ref", prevUrl);
        return entity(fields, data);
    }

    @Override
    public QueryModel makeSelfCountQuery(Map<String, String> data) {
        EventEntity event = entity(common(Event.EventId.SELF_COUNT, Event.EventType.EVENT), data);
        // One event makes up the whole batch, so its create time serves as the created, from and
        // to times, with a count of 1.
        return new QueryModel(gather.getAppId(), event.createTime, encode(event.data),
                queryModelCache.getHeader(), event.createTime, event.createTime, 1, QueryModel.TYPE_SELF_COUNT);
    }

    static String encode(String lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the gzip stream before toByteArray, and closing writes the gzip
        // trailer; reading the bytes inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(lines.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Collects event lines until the batch is full.
     */
    static class ProbModelCache extends QueryModelCache {
        private final StringBuilder lines = new StringBuilder();

        ProbModelCache(String appId) {
            super(appId);
        }

        @Override
        public QueryModel fit(EventEntity eventEntity) {
            // fit and closeOnce lock the same builder, so a batch is never encoded while a line is
            // half appended.
            synchronized (lines) {
                // The first line of a batch sets its create and from times; each later line is
                // joined by a newline.
                if (count == 0) {
                    createTime = System.currentTimeMillis();
                    fromTime = eventEntity.createTime;
                } else {
                    lines.append('\n');
                }
                lines.append(eventEntity.data);
                count++;
                toTime = eventEntity.createTime;
                // Returns the closed batch when this event fills it, e.g. the fifth event with
                // maxCount 5; otherwise it returns null and the batch keeps filling.
                return count >= maxCount ? closeOnce() : null;
            }
        }

        @Override
        public QueryModel closeOnce() {
            synchronized (lines) {
                // An empty batch gives null rather than an empty body.
                if (count == 0) return null;
                String body = encode(lines.toString());
                // The count is saved before the reset because the QueryModel reports how many
                // events the body holds.
                int winCount = count;
                count = 0;
                // Clearing the lines while count is 0 starts the next batch fresh; its first fit
                // overwrites the times.
                lines.setLength(0);
                return new QueryModel(appId, createTime, body, getHeader(), fromTime, toTime, winCount);
            }
        }
    }
}

/*
 * Describes one uploadable request: body and header strings, the app, the span fromTime to toTime
 * of the events inside, how many events it carries, and whether it is a normal batch or a
 * self-count record.
 */
package com.sf.gather.model;

public class QueryModel {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SELF_COUNT = 1;

    public long id;
    public String header;
    public String body;

    public long createTime;
    public long fromTime;
    public long toTime;
    public int type;

    public String appId;
    public int count;

    public QueryModel(long id, String appId, long createTime, String body, String header, long fromTime,
                      long toTime, int count, int type) {
        this.id = id;
        this.appId = appId;
        this.createTime = createTime;
        this.body = body;
        this.header = header;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.count = count;
        this.type = type;
    }


    /**
     * Leaves id at 0 and marks the request TYPE_NORMAL. JsonModelCache builds its batches through
     * this constructor.
     */
    public QueryModel(String appId, long createTime, String body, String header, long fromTime,
                      long toTime, int count) {
        this.appId = appId;
        this.createTime = createTime;
        this.body = body;
        this.header = header;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.count = count;
        this.type = TYPE_NORMAL;
    }

    /**
     * Same as the one above but with an explicit type. makeSelfCountQuery passes TYPE_SELF_COUNT
     * with count 1 and equal from and to times.
     */
    public QueryModel(String appId, long createTime, String body, String header, long fromTime,
                      long toTime, int count, int type) {
        this.appId = appId;
        this.createTime = createTime;
        this.body = body;
        this.header = header;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.count = count;
        this.type = type;
    }

}

/*
 * Builds analytics events as JSON through fastjson. Each single-event method starts from
 * getCommonParam, which fills a fresh Message with user, time, location and network fields from
 * Gather. The method then sets event_id and type, serializes the message, and wraps the text in an
 * EventEntity stamped with that same time. The JsonModelCache created in the constructor calls
 * back into getBatchParam when it closes a batch, so the device block goes into the batch
 * envelope. Only the self-count path puts device details into a single message, and it returns a
 * finished QueryModel.
 */
package com.sf.gather.model.json;

import android.graphics.Point;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.sf.gather.EventMaker;
import com.sf.gather.QueryModelCache;
import com.sf.gather.gather.Gather;
import com.sf.gather.model.Event;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.AppUtils;
import com.sf.gather.utils.DeviceUtils;
import com.sf.gather.utils.NetworkUtils;
import com.sf.gather.utils.SecurityUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class JsonEventMaker implements EventMaker {

    /**
     * Created once per maker and bound back to it, so its batch envelopes use this maker's Gather.
     */
    private QueryModelCache queryModelCache;
    private Gather gather;

    /**
     * Read once at construction and reused for every device block.
     */
    private final String appVersion;

    public JsonEventMaker(Gather gather) {
        this.gather = gather;
        this.appVersion = AppUtils.getAppVersion(gather.getContext());
        queryModelCache = new JsonModelCache(gather.getAppId(), this);
    }

    @Override
    public QueryModelCache getQueryModelCache() {
        return queryModelCache;
    }

    /**
     * 获取公共参数
     *
     * @return
     */
    private Message getCommonParam() {
        // One timestamp serves both as the salty_md5 input and as the message time, so the two
        // always match.
        Message message = new Message();
        final long workTime = System.currentTimeMillis();
        //消息摘要
        message.app_key = SecurityUtils.salty_md5(workTime, gather);
        //用户
        message.uid = gather.getUid();
        message.sec_uid = gather.getSecUid();
        message.login_type = gather.getLoginType();
        //发送时间
        message.time = workTime;
        //定位
        double[] location = gather.getLocation();
        // Expects at least two entries, latitude first and longitude second; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        message.latitude = location[0];
        message.longitude = location[1];
        //网络
        message.carrier = NetworkUtils.getCarrier(gather.getContext());
        message.net_type = NetworkUtils.getNetworkType(gather.getContext());
        return message;
    }

    /**
     * Message form of the device block, used only by makeSelfCountQuery. The screen size's x
     * becomes s_w and its y becomes s_h.
     */
    private void addDeviceInfo(Message message) {
        //应用信息
        message.app_v = appVersion;
        message.sdk = "android";
        message.sdk_v = "2.2.1";
        //设备
        message.manu = Build.MANUFACTURER;
        message.model = Build.MODEL;
        message.os = "android";
        message.os_v = Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Point point = DeviceUtils.getScreenRealSize(gather.getContext());
        message.s_h = point.y;
        message.s_w = point.x;
    }

    /**
     * Map form of the same device block, used for batch envelopes. Its keys match the Message
     * field names, so both forms serialize alike.
     */
    private void addDeviceInfo(Map<String, Object> map) {
        //应用信息
        map.put("app_v", appVersion);
        map.put("sdk", "android");
        map.put("sdk_v", "2.2.1");
        //设备
        map.put("manu", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("os", "android");
        map.put("os_v", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
        Point point = DeviceUtils.getScreenRealSize(gather.getContext());
        map.put("s_h", point.y);
        map.put("s_w", point.x);
    }


    /**
     * 获取批量提交公共参数
     *
     * @return
     */
    public Map<String, Object> getBatchParam() {
        // Returns a new HashMap on every call, and JsonModelCache.closeOnce adds event_id, type
        // and properties to it before serializing. Key order in the output follows HashMap, not
        // insertion order.
        final long workTime = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", gather.getAppId());
        //消息摘要
        map.put("app_key", SecurityUtils.salty_md5(workTime, gather));
        map.put("platform", "android");
        //用户
        map.put("uid", gather.getUid());
        //设备id
        map.put("device_id", gather.getDeviceId());
        //发送时间
        map.put("time", workTime);
        addDeviceInfo(map);
        return map;
    }

    /**
     * 应用安装或更新
     *
     * @return
     */
    @Override
    public EventEntity deviceInfo(boolean isUpdate) {
        // When isUpdate is true, event_id and type are both update; when false, both are install.
        Message message = getCommonParam();
        if (isUpdate) {
            message.event_id = Event.EventId.UPDATE;
            message.type = Event.EventType.UPDATE;
        } else {
            message.event_id = Event.EventId.INSTALL;
            message.type = Event.EventType.INSTALL;
        }
        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(message), message.time);
    }

    /**
     * 错误信息
     *
     * @param isFatal
     * @param throwable
     * @param error_level
     * @param page_name
     * @param page_url
     * @return
     */
    @Override
    public EventEntity errorInfo(boolean isFatal, Throwable throwable, String error_level, String page_name,
                                 String page_url) {
        Message message = getCommonParam();
        if (isFatal) {
            message.event_id = Event.EventId.FATAL;
        } else {
            message.event_id = Event.EventId.ERROR;
        }
        // type is error for both fatal and non-fatal cases, so only event_id tells them apart.
        // error_level is passed through exactly as the caller gives it.
        message.type = Event.EventType.ERROR;
        message.page_name = page_name;
        message.page_url = page_url;
        StringWriter writer = new StringWriter();
        // throwable must be non-null. Its full stack trace, including causes, is captured as text
        // into error_log.
        throwable.printStackTrace(new PrintWriter(writer));
        message.error_log = writer.toString();
        message.error_level = error_level;
        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(message), message.time);
    }

    /**
     * 页面浏览
     *
     * @param isAppStart 是否为应用启动的页面
     * @param page_url
     * @return
     */
    @Override
    public EventEntity pageVisitInfo(boolean isAppStart, String page_name, String page_url, String page_ref,
                                     Map<String, String> properties) {
        Message message = getCommonParam();
        // isAppStart chooses event_id app_start instead of view_page; type is event in both cases.
        if (isAppStart)
            message.event_id = Event.EventId.APP_START;
        else
            message.event_id = Event.EventId.VIEW_PAGE;
        message.type = Event.EventType.EVENT;
        message.page_name = page_name;
        message.page_url = page_url;
        message.page_ref = page_ref;
        // Keeps only entries whose key and value are both non-empty. A null map leaves properties
        // null, so the field is left out of the JSON.
        message.setProperties(properties);
        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(message), message.time);
    }

    /**
     * 自动获取的消息生产
     *
     * @return
     */
    @Override
    public EventEntity onAutoEventInfo(String page_url, String element_type, Map<String, String> properties) {
        Message message = getCommonParam();
        // The caller's element_type string becomes the event_id unchanged, with no check against
        // the Event.EventId values.
        message.event_id = element_type;
        message.type = Event.EventType.EVENT;
        message.page_url = page_url;
        message.setProperties(properties);
        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(message), message.time);
    }

    /**
     * 自定义事件生产
     *
     * @return
     */
    @Override
    public EventEntity recordEvent(String event_id, String type, String page_name, String page_url,
                                   Map<String, String> properties) {
        Message message = getCommonParam();
        // event_id and type are taken exactly as given, so a caller may use the Event constants or
        // its own strings.
        message.event_id = event_id;
        message.type = type;
        message.page_name = page_name;
        message.page_url = page_url;
        message.setProperties(properties);
        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(message), message.time);
    }

    /**
     * 测试数据
     *
     * @return
     */
    @Override
    public QueryModel makeSelfCountQuery(Map<String, String> properties) {
        // Unlike the other events, this message also carries app_id, device_id, platform and the
        // device block, because it becomes a QueryModel directly instead of joining a batch
        // envelope.
        Message message = getCommonParam();
        message.app_id = gather.getAppId();
        message.device_id = gather.getDeviceId();
        message.platform = "android";
        // event
        message.event_id = Event.EventId.SELF_COUNT;
        message.type = Event.EventType.EVENT;
        addDeviceInfo(message);
        message.setProperties(properties);
        // createTime, fromTime and toTime all equal the message time and count is 1. The header
        // comes from the cache's getHeader.
        return new QueryModel(gather.getAppId(), message.time, JSONObject.toJSONString(message),
                queryModelCache.getHeader(), message.time, message.time, 1, QueryModel.TYPE_SELF_COUNT);
    }

    /**
     * JSON key names of the batch envelope. They match the literals written in getBatchParam and
     * JsonModelCache.closeOnce.
     */
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String PLATFORM = "platform";
    public static final String UID = "uid";
    public static final String DEVICE_ID = "device_id";
    public static final String TIME = "time";
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_TYPE = "type";
    public static final String PROPERTIES = "properties";
}

/*
 * Holds the string constants that the event makers write into each message. EventId values fill
 * the event_id field, EventType values fill the type field, EventProperties names keys for
 * properties maps, and Error names error levels. The nested classes are inner classes that hold
 * only compile-time constants, so they are read as Event.EventId.CLICK and the like without any
 * instance. Several names share one string, and such names serialize identically.
 */
package com.sf.gather.model;

public class Event {

    /**
     * Values set as event_id. The Activity entries carry a lifecycle callback name, and the rest
     * are lower-case event names.
     */
    public class EventId {
        public static final String ACTIVITY_CREATE = "Activity.onCreate";
        public static final String ACTIVITY_START = "Activity.onStart";
        public static final String ACTIVITY_RESUME = "Activity.onResume";
        public static final String ACTIVITY_PAUSE = "Activity.onPause";
        public static final String ACTIVITY_STOP = "Activity.onStop";
        public static final String ACTIVITY_DESTROY = "Activity.onDestroy";
        /**
         * 激活应用
         */
        public static final String APP_START = "app_start";
        /**
         * 首次安装应用
         */
        public static final String INSTALL = "install";
        /**
         * 应用更新
         */
        public static final String UPDATE = "update";
        /**
         * 用户浏览
         */
        public static final String VIEW_PAGE = "view_page";
        /**
         * 搜索事件
         */
        public static final String SEARCH = "search";
        /**
         * 用户注册
         */
        public static final String SING_UP = "sing_up";
        /**
         * 用户登录
         */
        public static final String LOGIN_IN = "login_in";
        /**
         * 用户登出
         */
        public static final String LOGIN_OUT = "login_out";
        /**
         * 用户属性
         */
        public static final String SET_PROFILE = "set_profile";
        /**
         * 点击事件
         */
        public static final String CLICK = "click";
        /**
         * 应用异常
         */
        public static final String ERROR = "error";
        /**
         * Same string as Error.LEVEL_FATAL. JsonEventMaker.errorInfo picks it over ERROR when its
         * fatal flag is set.
         */
        public static final String FATAL = "fatal";
        /**
         * 缓存消息合并
         */
        public static final String BATCH = "batch";
        /**
         * 测试数据上报
         */
        public static final String SELF_COUNT = "self_count";
    }

    /**
     * Values set as type. LOGIN and LOGIN_IN both hold login_in, and LOGOUT and LOGIN_OUT both
     * hold login_out, so choosing within either pair changes nothing in output. SIGN and SING_UP
     * hold different strings.
     */
    public class EventType {
        /**
         * 应用首次安装
         */
        public static final String INSTALL = "install";
        /**
         * 应用更新安装
         */
        public static final String UPDATE = "update";
        /**
         * 注册事件
         */
        public static final String SIGN = "sign_up";
        public static final String SING_UP = "sing_up";
        /**
         * 登录事件
         */
        public static final String LOGIN_IN = "login_in";
        public static final String LOGIN = "login_in";
        public static final String LOGOUT = "login_out";
        public static final String LOGIN_OUT = "login_out";
        /**
         * PROFILE_SET and SET_PROFILE hold different strings, so a receiver sees them as distinct
         * types.
         */
        public static final String PROFILE_SET = "profile_set";
        public static final String PROFILE_DEL = "profile_delete";
        public static final String SET_PROFILE = "set_profile";
        /**
         * 用户异常
         */
        public static final String ERROR = "error";
        /**
         * 多个事件合并
         */
        public static final String BATCH = "batch";
        /**
         * 自定义事件
         */
        public static final String EVENT = "event";
    }

    /**
     * Key names for entries in an event's properties map.
     */
    public class EventProperties {
        public static final String ELEMENT_ID = "element_id";
        public static final String ELEMENT_CONTENT = "element_content";
        public static final String ELEMENT_TYPE = "element_type";
        public static final String FRAGMENT_VISIBLE = "userVisibleHint";
    }

    /**
     * 错误级别
     */
    public class Error {
        /**
         * 应用奔溃
         */
        public static final String LEVEL_FATAL = "fatal";
        /**
         * 错误
         */
        public static final String LEVEL_ERROR = "error";
        /**
         * 警告
         */
        public static final String LEVEL_WARN = "warn";
    }

}

package com.sf.network.http.engine;

/**
 * http request返回的错误类型
 *
 */
public enum EngineError {

    /**
     * The order of these constants sets ordinal() values; reordering changes any stored or
     * compared ordinals.
     */
    ERROR_CANCEL, // 用户取消时候的错误类型
    ERROR_MALFORMEDURL, // url解析失败
    ERROR_CONNECT, // 连接或者读取超时,客户端错误
    ERROR_RESPONSE, // 未返回200或者206 应用返回的错误
    ERROR_SERVER, // 服务器内部错误 ）
    ERROR_UPLOAD, // 应用上传异常",
    ERROR_UNKNOWN_RESPONSE, // 返回值解析错误
    ERROR_DOWNLOAD,//服务端流错误
    ERROR_UNKNOWN// 未知错误

}

package com.sf.gather.http;

/**
 * @Description: 网络请求策略
 */
public class Strategy {
    /**
     * 连接时间
     */
    public long connectTimeout = 60;
    /**
     * 读取时间
     */
    public long readTimeout = 60;
    /**
     * 写入时间
     */
    public long writeTimeout = 60;
    /**
     * 是否安全请求
     */
    public boolean isHttpsSafe = true;
    /**
     * retrycount<=0 no retry
     */
    public int retryCount = 2;
    /**
     * 睡眠时间
     */
    public long retrySleepTime = 5000l;
}

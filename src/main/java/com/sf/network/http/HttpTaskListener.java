package com.sf.network.http;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.EngineError;

/**
 * 基础接口, 处理后台线程数据
 */
public interface HttpTaskListener {

    /**
     * 任务开始回调
     * @param task the task
     */
    void onTaskStart(AbstractHttpTask task);

    /**
     * 任务请求失败
     * @param task the task
     * @param error the type of failure
     * @param msg the msg
     */
    void onTaskFailure(AbstractHttpTask task, EngineError error, String msg);

    /**
     * 任务请求成功
     * @param task the task
     */
    void onTaskSuccess(AbstractHttpTask task);

    /**
     * 任务接收到数据
     * @param task the task
     * @param bs the byte array
     * @param length the length
     */
    void onReceivedData(AbstractHttpTask task, byte[] bs, int length);
}

/*
 * Callback interface an engine uses to report each stage of a task: setup, start, connection
 * state, response code, upload progress and completion, download start, data and completion,
 * cancel, error and finish. Every method receives the engine and the task, so one listener can
 * serve several engines and tasks.
 */
package com.sf.network.http.engine;

/**
 * engine执行的监听器
 */
public interface EngineListener {

    void onConnectionStateChanged(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final HttpNet.NetState state);

    void onTaskSetup(final AbstractHttpTaskEngine engine, final AbstractHttpTask task);

    void onTaskStart(final AbstractHttpTaskEngine engine, final AbstractHttpTask task);

    void onConnectResponse(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final int responseCode);

    void onUploadData(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final long transfer, final long total);

    void onDownloadStart(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, boolean isNewFile);

    /**
     * Only the first len bytes of buffer are meaningful, so the buffer may be larger than the
     * data.
     */
    void onDownloadData(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final byte[] buffer, final int len, final boolean isFail);

    void onDownloadComplete(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final boolean isSuccess);

    void onUploadComplete(final AbstractHttpTaskEngine engine, final AbstractHttpTask task);

    void onCancel(final AbstractHttpTaskEngine engine, final AbstractHttpTask task);

    /**
     * The EngineError gives the failure category; the throwable carries the underlying cause.
     */
    void onError(final AbstractHttpTaskEngine engine, final AbstractHttpTask task, final EngineError engineError, final Throwable throwable);

    void onTaskFinished(final AbstractHttpTaskEngine engine, final AbstractHttpTask task);



}

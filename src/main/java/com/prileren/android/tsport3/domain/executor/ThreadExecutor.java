/*
 * Runs use-case work on a bounded thread pool. Results go back through an Android Handler, which
 * delivers them on the Looper of the thread that constructed this object.
 */
package com.prileren.android.tsport3.domain.executor;

import android.os.Handler;

import com.prileren.android.tsport3.domain.usecase.UseCase;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadExecutor implements Executor{
    private final Handler mHandler = new Handler();

    public static final int MAX_POOL_SIZE = 10;
    public static final int POOL_SIZE = 5;
    public static final int TIMEOUT = 1;

    /**
     * The pool keeps five core threads and grows to ten, with a five-slot queue, and extra threads
     * idle for one second are reclaimed. Past ten running plus five queued tasks, execute throws
     * RejectedExecutionException.
     */
    ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
            TIMEOUT, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(POOL_SIZE));

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(V response, UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(() -> useCaseCallback.onSuccess(response));
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(useCaseCallback::onError);
    }

}

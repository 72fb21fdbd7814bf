/*
 * Entry point for running a use case. It stores the request values and a wrapped callback on the
 * use case, then runs the use case on the ThreadExecutor pool. The wrapper sends the use case's
 * success and error signals back through the executor's Handler. The caller's callback therefore
 * runs on that Handler's thread, not on the worker thread.
 */
package com.prileren.android.tsport3.domain.executor;

import com.prileren.android.tsport3.domain.usecase.UseCase;

public class UseCaseHandler {
    private final ThreadExecutor mThreadExecutor;

    public UseCaseHandler(ThreadExecutor threadExecutor) {
        mThreadExecutor = threadExecutor;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        // Both are set before the task is submitted, so they are already in place when run starts
        // on a pool thread.
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));

        mThreadExecutor.execute(useCase::run);
    }

    public <V extends UseCase.ResponseValue> void notifyResponse(V response,
                                                                 UseCase.UseCaseCallback<V> useCaseCallback) {
        mThreadExecutor.notifyResponse(response, useCaseCallback);
    }

    private <V extends UseCase.ResponseValue> void notifyError(UseCase.UseCaseCallback<V> useCaseCallback) {
        mThreadExecutor.onError(useCaseCallback);
    }

    private static UseCaseHandler INSTANCE;

    /**
     * Creates one shared instance on the first call. The ThreadExecutor's Handler binds to the
     * Looper of whichever thread makes that first call, and every later result is delivered there.
     */
    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new ThreadExecutor());
        }
        return INSTANCE;
    }

    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError() {
            mUseCaseHandler.notifyError(mCallback);
        }
    }
}

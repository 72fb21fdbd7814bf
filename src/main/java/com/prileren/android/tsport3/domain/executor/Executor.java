/*
 * Separates running use-case work in the background (execute) from handing a success or an error
 * back to its callback.
 */
package com.prileren.android.tsport3.domain.executor;

import com.prileren.android.tsport3.domain.usecase.UseCase;

public interface Executor {
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(V response, UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(UseCase.UseCaseCallback<V> useCaseCallback);
}

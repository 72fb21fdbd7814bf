package com.prileren.android.tsport3.domain.usecase;

/**
 * Base of every use case: the request values and the callback are set by UseCaseHandler, then
 * run() executes the use case on the executor's thread.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    /**
     * Runs with the request values set last, or null if none were set.
     */
    public void run() {
        execute(mRequestValues);
    }

    protected abstract void execute(Q requestValues);

    /** Data passed to a request. */
    public interface RequestValues {
    }

    /** Data received from a request. */
    public interface ResponseValue {
    }

    /**
     * onError carries no detail, so callers can tell only that the use case failed.
     */
    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError();
    }
}

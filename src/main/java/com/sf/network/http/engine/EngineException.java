/*
 * An Exception carrying an EngineError category alongside the usual message and cause. Each
 * constructor passes its message or cause on to Exception and stores the category in engineError.
 */
package com.sf.network.http.engine;

/**
 * engine返回的http错误类
 */
public class EngineException extends Exception {

    /**
     * Public and mutable; it is null if a constructor received null.
     */
    public EngineError engineError;

    public EngineException(EngineError engineError) {
        super();
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, String detailMessage) {
        super(detailMessage);
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, String detailMessage,
                           Throwable throwable) {
        super(detailMessage, throwable);
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, Throwable throwable) {
        super(throwable);
        this.engineError = engineError;
    }
}

package com.miroto.utillibrary.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback whose body is parsed into T, the type argument given where the callback is declared
 * (String keeps the raw text).
 */
public abstract class ResponseCallback2<T> extends ResponseCallback {
    public Class dataType = String.class;

    public ResponseCallback2() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) dataType = (Class) arg;
            else if (arg instanceof ParameterizedType) dataType = (Class) ((ParameterizedType) arg).getRawType();
        }
    }

    public abstract void onSuccess(T result);

    /** Reports the failure to onError. */
    public void onFailure(int code, String message, Throwable e) {
        onError(code, String.valueOf(message), e != null ? e : new Exception(message));
    }

    public void onError(int code, String message, Throwable t) {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }
}

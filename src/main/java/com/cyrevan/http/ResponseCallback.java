package com.cyrevan.http;

/**
 * Receives a request's outcome: the data with a status code, or an error.
 */
public interface ResponseCallback
{

    public abstract void onSuccess(int statusCode, String url, Object data);

    public abstract void onFailure(int statusCode, Throwable throwable);
}

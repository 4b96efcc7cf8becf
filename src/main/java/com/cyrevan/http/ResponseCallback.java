package com.cyrevan.http;

public interface ResponseCallback
{

    public abstract void onSuccess(int i, String s, Object obj);

    public abstract void onFailure(int i, Throwable throwable);
}

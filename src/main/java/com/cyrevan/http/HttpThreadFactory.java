/*
 * Names each pool thread "DRHttpReuqester #n", with n counting up from 1 across all threads made
 * by one factory.
 */
package com.cyrevan.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class HttpThreadFactory
    implements ThreadFactory
{

    @Override
    public final Thread newThread(Runnable r)
    {
        return new Thread(r, (new StringBuilder()).append("DRHttpReuqester #").append(mCount.getAndIncrement()).toString());
    }

    HttpThreadFactory(RequestExecutor requester)
    {
        mCount = new AtomicInteger(1);
    }

    private final AtomicInteger mCount;
    private RequestExecutor requester;
}

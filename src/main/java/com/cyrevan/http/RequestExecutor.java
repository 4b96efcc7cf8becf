/*
 * Runs HTTP tasks on one static thread pool that the private constructor creates, so getInstance
 * must be called before any submit method, while pool is still null. Each submit method wraps the
 * request, the loader and the callback in an HttpRunnable. submitBackground passes type 2 and
 * submitDownload passes type 3.
 */
package com.cyrevan.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor
{

    /**
     * With 4 processors, the pool keeps 5 core threads and grows toward 9 only after 128 tasks are
     * queued. Idle extra threads are dropped after 30 seconds. Beyond that limit, the default
     * policy rejects tasks with RejectedExecutionException.
     */
    private RequestExecutor()
    {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        ThreadFactory threadFactory = new HttpThreadFactory(this);
        LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue(128);
        RequestExecutor.pool = new ThreadPoolExecutor(availableProcessors + 1, availableProcessors * 2 + 1, 30L, TimeUnit.SECONDS, linkedBlockingQueue, threadFactory);
    }

    /**
     * Returns the task so ResourceLoader can record it as pending and attach further callbacks to
     * it.
     */
    public static HttpRunnable submitRequest(ApiUrls request, ResourceLoader resourceLoader, ResponseCallback responseCallback)
    {
        HttpRunnable runnable = new HttpRunnable(request, resourceLoader, responseCallback);
        pool.submit(runnable);
        return runnable;
    }

    /**
     * Removes queued tasks that were cancelled; running tasks and tasks not cancelled are left
     * alone.
     */
    public static void purgeQueue()
    {
        if(pool != null)
            pool.purge();
    }

    public static void submitRequestOfType(ApiUrls request, int responseType, ResourceLoader resourceLoader, ResponseCallback responseCallback)
    {
        HttpRunnable runnable = new HttpRunnable(request, responseType, resourceLoader, responseCallback);
        pool.submit(runnable);
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static RequestExecutor getInstance()
    {
        if(instance != null)
            return instance;
        synchronized(RequestExecutor.class)
        {
            if(instance != null)
                return instance;
            instance = new RequestExecutor();
        }
        return instance;
    }

    private static void submitBackground(ApiUrls request, ResourceLoader resourceLoader, ResponseCallback responseCallback)
    {
        HttpRunnable runnable = new HttpRunnable(request, 2, resourceLoader, responseCallback);
        pool.submit(runnable);
    }

    public static HttpRunnable submitDownload(ApiUrls request, ResourceLoader resourceLoader, ResponseCallback downloadResponseCallback)
    {
        HttpRunnable runnable = new HttpRunnable(request, 3, resourceLoader, downloadResponseCallback);
        pool.submit(runnable);
        return runnable;
    }

    private static final String TAG = "DRHttpReuqester";
    private static volatile RequestExecutor instance = null;
    private static ThreadPoolExecutor pool;

}

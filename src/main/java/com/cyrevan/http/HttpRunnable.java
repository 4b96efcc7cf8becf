package com.cyrevan.http;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cyrevan.cache.PropertyCache;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One request shared by every caller waiting on the same resource; all callbacks get the same
 * result.
 */
public class HttpRunnable
    implements Runnable
{

    public HttpRunnable(ApiUrls request, ResourceLoader resourceLoader, ResponseCallback callback)
    {
        this(request, 0, resourceLoader, callback);
    }

    public HttpRunnable(ApiUrls request, int responseType, ResourceLoader resourceLoader, ResponseCallback callback)
    {
        this.request = request;
        this.responseType = responseType;
        this.resourceLoader = resourceLoader;
        callbacks = new ArrayList();
        callbacks.add(callback);
        // Results are always posted to the main looper, whatever thread runs this.
        handler = new Handler(Looper.getMainLooper());
    }

    // Called on the main thread while the request is pending; the result goes to every callback
    public void addCallback(ResponseCallback callback)
    {
        callbacks.add(callback);
    }

    @Override
    public void run()
    {
        final String url = request.getUrl();
        Object response;
        try
        {
            HttpEntity entity = HttpUtil.getEntity(request);
            // Type 3 decodes an image; every other type reads the body as UTF-8 text.
            if(responseType == 3)
            {
                InputStream in = entity.getContent();
                response = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream gives null for data that is not an image, which is turned into a
                // failure.
                if(response == null)
                    throw new IOException("not an image: " + url);
            } else
            {
                response = EntityUtils.toString(entity, "UTF-8");
            }
        }
        catch(final Exception e)
        {
            handler.post(new Runnable() {
                public void run()
                {
                    // The request leaves pending before the callbacks run, so it is no longer
                    // pending when they do.
                    resourceLoader.pending.values().remove(HttpRunnable.this);
                    // Failures report status -1 because no HTTP status is known here.
                    for(Object callback : callbacks)
                        ((ResponseCallback)callback).onFailure(-1, e);
                }
            });
            return;
        }
        final Object result = response;
        handler.post(new Runnable() {
            public void run()
            {
                // The fetch time for the url is stored before any callback gets the result.
                PropertyCache.getInstance().saveProperty(url, "time", String.valueOf(System.currentTimeMillis()));
                for(Object callback : callbacks)
                    resourceLoader.deliverResult((ResponseCallback)callback, url, result);
            }
        });
    }

    private final ApiUrls request;
    private final int responseType;
    private final ResourceLoader resourceLoader;
    private final List callbacks;
    private final Handler handler;
}

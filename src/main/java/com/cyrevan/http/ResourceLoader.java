/*
 * Serves text and images through three layers: an in-memory map, files from FileStorage, and
 * network requests on RequestExecutor. load uses the "time" value PropertyCache holds for a URL to
 * decide whether the copy is stale. loadText or loadImage then looks in memory, then on disk, and
 * only then downloads. Requests in flight are kept in pending by key, so a second caller for the
 * same key joins the running task instead of starting another. deliverResult clears that entry,
 * fills the memory map and writes to disk.
 */
package com.cyrevan.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.cache.PropertyCache;
import com.cyrevan.config.AppConfig;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceLoader
{

    public ResourceLoader()
    {
        pending = null;
        cache = null;
        // Getting the executor here creates the shared pool, which every later submit depends on.
        executor = RequestExecutor.getInstance();
        pending = new HashMap();
        cache = new HashMap();
    }

    /**
     * After this call, loads can no longer join requests that are already running, because pending
     * is empty.
     */
    public void releaseAll()
    {
        DownloadNotification.logDebug("", " \u6240\u6709\u8BF7\u6C42\u91CA\u653E ");
        executor.purgeQueue();
        cache.clear();
        pending.clear();
        PropertyCache.clearExpired();
    }

    /**
     * A non-null result is cached under the same key loadText used, reported with code 200 and
     * then written to disk. A null result is reported with code -1.
     */
    public void deliverResult(ResponseCallback responseCallback, String url, Object response)
    {
        if(response != null)
        {
            pending.remove(url.contains("/space") ? CommonUtils.getSpaceKey(url) : url);
            if(url.contains("/space"))
            {
                String spaceFileName = CommonUtils.getSpaceKey(url);
                cache.put(spaceFileName, response);
            } else
            {
                cache.put(url, response);
            }
            responseCallback.onSuccess(SUCCESS_CODE, url, response);
            FileStorage.saveData(response, url);
        } else
        {
            responseCallback.onFailure(FAILURE_CODE, new NullPointerException("Response is null"));
        }
    }

    public void fetchWithTimeout(String url, int type, int timeout, ResponseCallback responseCallback)
    {
        executor.submitRequestOfType(new ApiUrls(url, timeout), 1, this, responseCallback);
    }

    /**
     * A missing time always refreshes. Images expire after AppConfig.expireMillis; text expiry
     * comes from the modify_time_space value stored under the key "modify_time", with a default of
     * 60000 ms. For example, a cached time of 1000000 checked at 1070000 is 70000 ms old, above
     * 60000, so the text refreshes.
     */
    public void load(String url, ResponseCallback responseCallback)
    {
        String cachedTime = PropertyCache.getCachedValue(url, "time");
        boolean refresh;
        float expireTime;
        if(CommonUtils.isEmpty(cachedTime))
        {
            refresh = true;
        } else
        {
            if(url.contains(".jpg") || url.contains(".png"))
            {
                expireTime = AppConfig.expireMillis;
            } else
            {
            	String timestr = PropertyCache.getCachedValue("modify_time", "modify_time_space");
            	if(CommonUtils.isEmpty(timestr))
            	{
            		timestr = String.valueOf(60000.0F);
            	}
                expireTime = Float.parseFloat(timestr);
            }
            if(System.currentTimeMillis() - Double.valueOf(cachedTime).doubleValue() > expireTime)
            {
            	refresh = true;
            }
            else
            {
            	refresh = false;
            }
        }
        if(url.contains(".jpg") || url.contains(".png"))
            loadImage(url, responseCallback, refresh);
        else
            loadText(url, responseCallback, refresh);
    }

    /**
     * With refresh false, an empty cached or stored string counts as a miss and falls through to
     * the network.
     */
    public void loadText(String url, ResponseCallback responseCallback, boolean refresh)
    {
    	String cacheKey = url;
    	if(url.contains("/space"))
    	{
        	cacheKey = CommonUtils.getSpaceKey(url);
    	}
        String cachedValue = null;
        HttpRunnable pendingRequest = (HttpRunnable)pending.get(cacheKey);
        String fileValueCache;
        if(pendingRequest != null)
        {
            pendingRequest.addCallback(responseCallback);
        } else
        if(refresh)
        {
            HttpRunnable req = executor.submitRequest(new ApiUrls(url), this, responseCallback);
            pending.put(cacheKey, req);
        } else
        {
            cachedValue = (String)cache.get(cacheKey);
            if(!TextUtils.isEmpty(cachedValue))
            {
                responseCallback.onSuccess(SUCCESS_CODE, url, cachedValue);
            } else
            {
                fileValueCache = FileStorage.readText(url);
                if(!TextUtils.isEmpty(fileValueCache))
                {
                    cache.put(cacheKey, fileValueCache);
                    responseCallback.onSuccess(SUCCESS_CODE, url, fileValueCache);
                } else
                {
                	HttpRunnable req = executor.submitRequest(new ApiUrls(url), this, responseCallback);
                    pending.put(cacheKey, req);
                }
            }
        }
    }

    public void fetch(String url, ResponseCallback responseCallback)
    {
        // Submits a type 1 request with a 20000 ms timeout, bypassing pending and the caches.
        fetchWithTimeout(url, 1, 20000, responseCallback);
    }

    // An image through the caches while its "time" is within expireMillis, as load() decides
    public void loadImage(String url, ResponseCallback responseCallback)
    {
        String cachedTime = PropertyCache.getCachedValue(url, "time");
        loadImage(url, responseCallback, CommonUtils.isEmpty(cachedTime)
                || System.currentTimeMillis() - Double.valueOf(cachedTime).doubleValue() > AppConfig.expireMillis);
    }

    /**
     * Images are keyed by the full URL. A forced refresh sends an ApiUrls with the refresh flag
     * set, while a cache miss sends a plain one.
     */
    public void loadImage(String url, ResponseCallback responseCallback, boolean refresh)
    {
        HttpRunnable pendingRequest = (HttpRunnable)pending.get(url);
        if(pendingRequest != null)
        {
            pendingRequest.addCallback(responseCallback);
        } else
        if(refresh)
        {
        	HttpRunnable req = executor.submitDownload(new ApiUrls(url, true), this, responseCallback);
            pending.put(url, req);
        } else
        {
            Bitmap bm = (Bitmap)cache.get(url);
            if(bm != null)
            {
                responseCallback.onSuccess(SUCCESS_CODE, url, bm);
            } else
            {
            	Bitmap image = FileStorage.loadBitmap(url);
                if(image != null)
                {
                    cache.put(url, image);
                    responseCallback.onSuccess(SUCCESS_CODE, url, image);
                } else
                {
                	HttpRunnable req = executor.submitDownload(new ApiUrls(url), this, responseCallback);
                    pending.put(url, req);
                }
            }
        }
    }

    private static final int SUCCESS_CODE = 200;
    private static final int FAILURE_CODE = -1;
    /**
     * Maps each key to the HttpRunnable still running for it.
     */
    public Map pending;
    /**
     * Maps each key to the last String or Bitmap delivered for it.
     */
    public Map cache;
    public RequestExecutor executor;
}

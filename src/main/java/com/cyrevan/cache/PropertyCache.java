/*
 * Stores small key-value timestamps per URL in Java properties files. getCachedValue reads a key
 * from the file in the times folder named by the URL hash, using the same "/space" mapping as
 * FileStorage. clearExpired deletes those files once their last change is older than
 * AppConfig.expireMillis. saveProperty, on the shared instance, rewrites a URL's file from an
 * in-memory map of every key saved for that URL during this process.
 */
package com.cyrevan.cache;

import com.cyrevan.config.AppConfig;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.util.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class PropertyCache
{

    public PropertyCache()
    {
        cache = new HashMap();
    }

    /**
     * Creates the shared instance on first call.
     */
    public static PropertyCache getInstance()
    {
        if(instance == null)
            instance = new PropertyCache();
        return instance;
    }

    /**
     * Returns null when the URL has no file or the key is absent. A load failure is logged and
     * also yields null, because the empty Properties has no keys.
     */
    public static String getCachedValue(String url, String key)
    {
        String result = null;
        String fileName = FileNameUtils.generateMD5String(url.contains("/space") ? CommonUtils.getSpaceKey(url) : url);
        String filePath = FileStorage.getTimesDir() + fileName;
        Properties properties;
        File f = new File(filePath);
        if(!f.exists())
            return result;
        properties = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(filePath);
            properties.load(in);
            in.close();
        }
        catch(IOException e)
        {
            DownloadNotification.logError("DRCacheProperty", "\u8BFB\u53D6\u6587\u4EF6\u5931\u8D25\uFF1A" + e);
        }
        result = properties.getProperty(key);
        return result;
    }

    /**
     * Reads a properties file from the des folder, or returns null if it does not exist.
     */
    private static Properties loadProperties(String fileName)
    {
        String filePath = FileStorage.getDescDir() + fileName;
        File f = new File(filePath);
        if(!f.exists())
            return null;
        Properties properties = new Properties();
        try
        {
            properties.load(new FileInputStream(f));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Merges the existing des file with append, with append winning on duplicate keys, then
     * rewrites the whole file. For example, old {a=1, b=2} and append {b=3} store {a=1, b=3}.
     */
    private void saveProperties(String fileName, Properties append)
    {
        HashMap hash = new HashMap();
        String filepath = FileStorage.getDescDir() + fileName;
        Properties old = loadProperties(fileName);
        if(old != null)
            for(Object k : old.keySet())
            {
                String key = (String)k;
                hash.put(key, old.get(key));
            }

        for(Object k : append.keySet())
        {
            String key = (String)k;
            hash.put(key, append.get(key));
        }

        try
        {
            FileOutputStream out = new FileOutputStream(filepath, false);
            Properties properties = new Properties();
            properties.putAll(hash);
            properties.store(out, "");
            out.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setCache(Map cache)
    {
        this.cache = cache;
    }

    /**
     * Deletes each file in the times folder whose last change is more than AppConfig.expireMillis
     * before now. Since getCachedValue treats a missing file as no value, loaders then refetch.
     */
    public static void clearExpired()
    {
        File dirFile = new File(FileStorage.getTimesDir());
        if(dirFile.isDirectory())
        {
            File cacheFiles[] = dirFile.listFiles();
            File afile[];
            int j = (afile = cacheFiles).length;
            for(int i = 0; i < j; i++)
            {
                File file = afile[i];
                long lastModify = file.lastModified();
                if(System.currentTimeMillis() - lastModify > AppConfig.expireMillis)
                    file.delete();
            }

        }
    }

    private Map getCache()
    {
        return cache;
    }

    /**
     * The output stream truncates the file before writing, so the file ends up holding only what
     * the saved map holds: the keys saved for this URL in this process, not ones left from earlier
     * runs. For example, saving time=5 and then size=9 for one URL stores both keys.
     */
    public final void saveProperty(String url, String key, String value)
    {
        String fileName = FileNameUtils.generateMD5String(url.contains("/space") ? CommonUtils.getSpaceKey(url) : url);
        String filePath = FileStorage.getTimesDir() + fileName;
        Properties properties = new Properties();
        // the values saved for this url's file only
        Map saved = (Map)cache.get(fileName);
        if(saved == null)
            cache.put(fileName, saved = new HashMap());
        try
        {
            FileOutputStream out = new FileOutputStream(filePath);
            properties.setProperty(key, value);
            for(Object k : properties.keySet())
                saved.put(k.toString(), properties.get(k).toString());

            saved.put(key, value);
            properties.putAll(saved);
            properties.store(out, "author: examplesdk");
            out.close();
        }
        catch(IOException e)
        {
            DownloadNotification.logError("DRCacheProperty", "\u5199\u5165\u6587\u4EF6\u5931\u8D25" + e);
        }
    }

    private static final String TAG = "DRCacheProperty";
    private static PropertyCache instance = null;
    /**
     * Maps a URL's hashed file name to the keys and values saveProperty has saved for it.
     */
    private Map cache;

}

/*
 * Keeps cache files on external storage in hidden folders under a .cyrevan root: images as PNG,
 * text as UTF-8 in des, and timestamp property files in times, plus a visible download folder.
 * Each directory getter resolves the card path, creates the folder on first use and returns it
 * with a trailing slash, so callers append a file name directly. A cached item is named by the MD5
 * string of its URL, or of CommonUtils.getSpaceKey(url) when the URL contains "/space". The save
 * and load methods must apply that same rule to find each other's files. I/O failures are logged
 * or printed and not rethrown.
 */
package com.cyrevan.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cyrevan.download.DownloadNotification;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.util.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileStorage
{

    public FileStorage()
    {
    }

    /**
     * Returns the absolute root of external storage when its state is "mounted" (the value of
     * Environment.MEDIA_MOUNTED), and null otherwise; every directory getter below then returns
     * null too.
     */
    public static String getExternalStoragePath()
    {
        String state = Environment.getExternalStorageState();
        String sdcardPath = null;
        if(state.equals("mounted"))
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sdcardPath;
    }

    /**
     * Writes the bitmap as PNG to the exact path given, replacing any earlier content. PNG is
     * lossless, so the quality argument of 90 has no effect. Errors are logged under the
     * DRFileSystem tag.
     */
    public static void saveBitmap(Bitmap bm, String filePath)
    {
        try
        {
            File f = new File(filePath);
            if(!f.exists())
                f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        }
        catch(FileNotFoundException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
        catch(IOException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
    }

    /**
     * Persists a downloaded response. A Bitmap goes to the images folder for any URL, while other
     * data is written as text to the des folder only when the URL contains "/space"; anything
     * else, and null data, is not stored. For example, a Bitmap from a URL without "/space" is
     * saved under the MD5 of the full URL, which is the name loadBitmap looks for.
     */
    public static void saveData(Object data, String fileName)
    {
        if(data != null)
        {
            if(data instanceof Bitmap)
            {
                String filePath = getImagesDir() + FileNameUtils.generateMD5String(fileName.contains("/space") ? CommonUtils.getSpaceKey(fileName) : fileName);
                Bitmap bm = (Bitmap)data;
                try
                {
                    File f = new File(filePath);
                    if(!f.exists())
                        f.createNewFile();
                    FileOutputStream out = new FileOutputStream(f);
                    bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                }
                catch(FileNotFoundException e)
                {
                    DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
                }
                catch(IOException e)
                {
                    DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
                }
            }
            else
            if(fileName.contains("/space"))
            {
                String spaceFileName = CommonUtils.getSpaceKey(fileName);
                writeToFile(data, getDescDir() + FileNameUtils.generateMD5String(spaceFileName));
            }
        }
    }

    /**
     * Hashes fileName as given, without the space-key mapping that readText applies, so text saved
     * here is found by readText only for names that lack "/space".
     */
    public static void saveDescription(String des, String fileName)
    {
        writeToFile(des, getDescDir() + FileNameUtils.generateMD5String(fileName));
    }

    public static boolean fileExists(String path)
    {
        File f = new File(path);
        return f.exists();
    }

    /**
     * Returns null when no file exists for the URL; otherwise returns the result of
     * BitmapFactory.decodeFile, which is null if the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String url)
    {
        String fileName = FileNameUtils.generateMD5String(url.contains("/space") ? CommonUtils.getSpaceKey(url) : url);
        String filePath = getImagesDir() + fileName;
        File f = new File(filePath);
        if(!f.exists())
            return null;
        else
            return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Folder of the timestamp property files used by PropertyCache; null when storage is not
     * mounted.
     */
    public static String getTimesDir()
    {
        String sdcardPath = getExternalStoragePath();
        if(sdcardPath == null)
            return null;
        String imagesPath = (new StringBuilder()).append(sdcardPath).append(timesDir).toString();
        File destDir = new File(imagesPath);
        if(!destDir.exists())
            destDir.mkdirs();
        return imagesPath;
    }

    /**
     * Replaces the file's content with data.toString() encoded as UTF-8, creating the file first
     * if it is missing.
     */
    public static void writeToFile(Object data, String filePath)
    {
        try
        {
            File f = new File(filePath);
            if(!f.exists())
                f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
            osw.write(data.toString());
            out.flush();
            osw.flush();
            out.close();
            osw.close();
        }
        catch(FileNotFoundException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
        catch(IOException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
    }

    /**
     * Adds text to the end of the hashed file in des, without the space-key mapping. FileWriter
     * uses the platform charset, which is UTF-8 on Android. Errors are printed rather than logged.
     */
    public static void appendText(String data, String fileName)
    {
        String filepath = getDescDir() + FileNameUtils.generateMD5String(fileName);
        try
        {
            FileWriter fw = new FileWriter(filepath, true);
            fw.write(data);
            fw.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public static String getImagesDir()
    {
        String sdcardPath = getExternalStoragePath();
        if(sdcardPath == null)
            return null;
        String imagesPath = (new StringBuilder()).append(sdcardPath).append(imagesDir).toString();
        File destDir = new File(imagesPath);
        if(!destDir.exists())
            destDir.mkdirs();
        return imagesPath;
    }

    /**
     * Reads the cached text for a URL, mapping "/space" URLs to their space key before hashing so
     * the name matches saveData. Returns an empty string when no file exists; on a read error it
     * returns whatever was read before the failure.
     */
    public static String readText(String url)
    {
        String filePath = url.contains("/space") ? CommonUtils.getSpaceKey(url) : url;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        filePath = getDescDir() + FileNameUtils.generateMD5String(filePath);
        File f = new File(filePath);
        if(!f.exists())
            return "";
        StringBuffer sb = new StringBuffer();
        try
        {
            fis = new FileInputStream(f);
            isr = new InputStreamReader(fis, "UTF-8");
            int i;
            // Reads one char at a time until read returns -1 at the end of the stream.
            while((i = isr.read()) != -1)
                sb.append((char)i);
            fis.close();
            isr.close();
        }
        catch(FileNotFoundException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
        catch(IOException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
        }
        return sb.toString();
    }

    /**
     * Opens the hashed image file for reading without the space-key mapping. Returns null when the
     * file cannot be opened; the caller must close any stream returned.
     */
    private static InputStream openImageStream(String fileName)
    {
        String filePath = (new StringBuilder()).append(getImagesDir()).append(FileNameUtils.generateMD5String(fileName)).toString();
        FileInputStream fis;
        try
        {
            fis = new FileInputStream(filePath);
        }
        catch(FileNotFoundException e)
        {
            DownloadNotification.logError("DRFileSystem", (new StringBuilder()).append(e).toString());
            fis = null;
        }
        return fis;
    }

    /**
     * The download folder sits outside the hidden root, in a cyrevan folder without the leading
     * dot.
     */
    public static String getDownloadDir()
    {
        String sdcardPath = getExternalStoragePath();
        if(sdcardPath == null)
            return null;
        String downloadPath = (new StringBuilder()).append(sdcardPath).append(downloadDir).toString();
        File downloadDir = new File(downloadPath);
        if(!downloadDir.exists())
            downloadDir.mkdirs();
        return downloadPath;
    }

    public static String getDescDir()
    {
        String sdcardPath = getExternalStoragePath();
        if(sdcardPath == null)
            return null;
        String descPath = (new StringBuilder()).append(sdcardPath).append(descDir).toString();
        File descDir = new File(descPath);
        if(!descDir.exists())
            descDir.mkdirs();
        return descPath;
    }

    private static String getRootDir()
    {
        String sdcardPath = getExternalStoragePath();
        if(sdcardPath == null)
            return null;
        String rootPath = (new StringBuilder()).append(sdcardPath).append(rootDir).toString();
        File f = new File(rootPath);
        if(!f.exists())
            f.mkdirs();
        return rootPath;
    }

    private static final String TAG = "DRFileSystem";
    /**
     * Each folder path starts and ends with a slash, so it joins the card path before it and a
     * hashed file name after it.
     */
    private static String rootDir = "/.cyrevan/";
    private static String imagesDir = "/.cyrevan/images/";
    private static String descDir = "/.cyrevan/des/";
    private static String timesDir = "/.cyrevan/times/";
    private static String downloadDir = "/cyrevan/download/";

}

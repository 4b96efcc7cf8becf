/*
 * Loads images into ImageViews in the background, using a memory cache, a file cache and a network
 * fallback. DisplayImage records which URL each view should show, then sets a cached bitmap at
 * once or queues a PhotosLoader on a five-thread pool. The loader calls getBitmap (file cache
 * first, then an HTTP download into the cache file), stores the result in memory and posts a
 * BitmapDisplayer to the view's Activity UI thread. The imageViews map is checked before the
 * download, after it and on the UI thread, so a view rebound to another URL in the meantime is
 * left alone.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaders {
	/**
	 * 	图片显示
	 */
    public FileCache fileCache;
    public ExecutorService executorService; 
    //存放图片
    public MemoryCache memoryCache=new MemoryCache();
        
    /**
     * 通过ImageView获取URL
     */
    public Map imageViews=Collections.synchronizedMap(new WeakHashMap());
    /**
     * 	构造函数   实例化缓存路径、线程
     * @param context
     */
    public ImageLoaders(Context context){
        fileCache=new FileCache(context);
        executorService=Executors.newFixedThreadPool(5);
    }
    
    
    /**
     * 
     * 		设置图片
     * @param url		URL
     * @param image		ImageView
     */
    public void DisplayImage(String url, ImageView image)
    {
        // Recorded before any lookup so every later imageViewReused check compares against this
        // view's newest URL; weak keys let discarded views be collected.
        imageViews.put(image, url);
        Bitmap bitmap=memoryCache.get(url);
        
        if(bitmap!=null)
            image.setImageBitmap(bitmap);
        else
        {
            queuePhoto(url, image);
        }
    }
    /**
     * 队列
     * @param url
     * @param imageView
     */
    public void queuePhoto(String url, ImageView imageView)
    {
        PhotoToLoad p=new PhotoToLoad(this, url, imageView);
       executorService.submit(new PhotosLoader(this, p));
    }
    /**
     * 
     * 资源控制方法
     * @param url
     * @return	Bitmap
     */
    public Bitmap getBitmap(String url) 
    {
        //先判断文件缓存中是否存在图片
        File f=fileCache.getFile(url);
        // decodeFile returns null while no cache file exists yet, which sends control on to the
        // download below.
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;
        
        //如果不在文件中，还是要尝试着在网络上下载该图片！	
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is=conn.getInputStream();
            // The download goes straight into the cache file, so the next call for this URL finds
            // it there, and decoding that file gives the downsampled bitmap.
            OutputStream os = new FileOutputStream(f);
            CopyStream(is, os);
            os.close();
            return decodeFile(f);
        } catch (Exception ex){
           ex.printStackTrace();
           // A partly written file is removed so that a later call downloads again rather than
           // decoding a broken cache entry.
           f.delete();
           return null;
        }
    }
    //解码图片
    public Bitmap decodeFile(File f){
        Bitmap b = null;
        try {
            //解码图片大小
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f),null,boundsOptions);
            final int REQUIRED_SIZE=70;
            int width_tmp=boundsOptions.outWidth, height_tmp=boundsOptions.outHeight;
            int scale=1;
            // Halves both sides while both halves stay at least 70, doubling scale each time:
            // 400x300 becomes 200x150 (scale 2), then 100x75 (scale 4), then 50 < 70 stops, so
            // inSampleSize is 4.
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            //解码
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize=scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, decodeOptions);
        } catch (FileNotFoundException e) {}
        return b;
    }
    
    
    /**
     * 	读取方法
     * @param is	InputStream 流
     * @param os	OutputStream 数据流
     */
	public static void CopyStream(InputStream is, OutputStream os)
    {
       final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;){
              // Copies in 1024-byte chunks until read returns -1 at end of stream.
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
            // I/O errors are rethrown unchecked, so getBitmap's catch deletes the cache file.
            throw new RuntimeException(ex);
        }
    }

    public boolean imageViewReused(PhotoToLoad photoToLoad)
    {
        String tag=(String)imageViews.get(photoToLoad.imageView);
        // A view counts as reused when it now maps to a different URL or to none, which makes this
        // request stale.
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

    //任务队列
    public static class PhotoToLoad
    {
        /**
         * Pairs a URL with its target view, and imageViewReused compares the two.
         */
        final  ImageLoaders loaders;
        public String url;
        public ImageView imageView;

        public PhotoToLoad(ImageLoaders loaders,String u, ImageView i){
            this.loaders = loaders;
            url=u;
            imageView=i;
        }
    }

    public static class PhotosLoader implements Runnable {
        final  ImageLoaders loaders;
        PhotoToLoad photoToLoad;
        PhotosLoader(ImageLoaders loaders,PhotoToLoad photoToLoad){
            this.loaders = loaders;
            this.photoToLoad=photoToLoad;
        }

        @Override
        public void run() {
            if(loaders.imageViewReused(photoToLoad))
                return;
            Bitmap bmp=loaders.getBitmap(photoToLoad.url);
            // Cached before the second check, so the fetched result is kept even when the view no
            // longer wants it.
            loaders.memoryCache.put(photoToLoad.url, bmp);
            if(loaders.imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd=new BitmapDisplayer(loaders,bmp, photoToLoad);
            // The cast requires a view created with an Activity context, and the bitmap is posted
            // because views may only be changed on the UI thread.
            Activity activity=(Activity)photoToLoad.imageView.getContext();
            activity.runOnUiThread(bd);
        }
    }

    public static class BitmapDisplayer implements Runnable
    {
        final  ImageLoaders loaders;

        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(ImageLoaders loaders,  Bitmap b, PhotoToLoad p){
            this.loaders = loaders;
            bitmap=b;
            photoToLoad=p;
        }

        @Override
        public void run() {
            // Checked again because the view can be rebound between posting and running; a null
            // bitmap leaves the current image as it is.
            if(loaders.imageViewReused(photoToLoad))
                return;
            if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap);
        }
    }

}

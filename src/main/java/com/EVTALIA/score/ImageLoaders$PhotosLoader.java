package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Worker task that fetches one image and passes it to the UI thread.
 */
public class ImageLoaders$PhotosLoader implements Runnable {
 	final  ImageLoaders loaders;
     ImageLoaders$PhotoToLoad photoToLoad;
     ImageLoaders$PhotosLoader(ImageLoaders loaders,ImageLoaders$PhotoToLoad photoToLoad){
     	this.loaders = loaders;
        this.photoToLoad=photoToLoad;
     }
     
     @Override
     public void run() {
         // Skip the fetch when the view already wants another URL.
         if(loaders.imageViewReused(photoToLoad))
             return;
         Bitmap bmp=loaders.getBitmap(photoToLoad.url);
         // Cached even when the view has moved on, so a later request can reuse it.
         loaders.memoryCache.put(photoToLoad.url, bmp);
         if(loaders.imageViewReused(photoToLoad))
             return;
        ImageLoaders$BitmapDisplayer bd=new ImageLoaders$BitmapDisplayer(loaders,bmp, photoToLoad);
         // Assumes the view's context is an Activity; the cast fails otherwise.
         Activity activity=(Activity)photoToLoad.imageView.getContext();
         activity.runOnUiThread(bd);
     }
 }

package com.EVTALIA.score;

import android.graphics.Bitmap;

/**
 * Runs on the UI thread to put a loaded bitmap into its view.
 */
public class ImageLoaders$BitmapDisplayer implements Runnable
{
    final  ImageLoaders loaders;
    
    Bitmap bitmap;
    ImageLoaders$PhotoToLoad photoToLoad;
    public ImageLoaders$BitmapDisplayer(ImageLoaders loaders,  Bitmap b, ImageLoaders$PhotoToLoad p){
    	this.loaders = loaders;
        bitmap=b;
        photoToLoad=p;
    }
    
    @Override
    public void run() {
        // Checked again here, since the view may have been rebound while this task waited in the
        // UI queue.
        if(loaders.imageViewReused(photoToLoad))
            return;
        // A failed load leaves the view's current image as it is.
        if(bitmap!=null)
            photoToLoad.imageView.setImageBitmap(bitmap);
    }
}

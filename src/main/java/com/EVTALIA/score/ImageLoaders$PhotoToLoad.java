package com.EVTALIA.score;

import android.widget.ImageView;

//任务队列
public class ImageLoaders$PhotoToLoad
{
	final  ImageLoaders loaders;
    public String url;
    public ImageView imageView;
    
    public ImageLoaders$PhotoToLoad(ImageLoaders loaders,String u, ImageView i){
    	this.loaders = loaders;
        url=u; 
        imageView=i;
    }
}

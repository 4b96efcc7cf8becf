/*
 * Gallery adapter that cycles endlessly through a list of image URLs, drawing each from
 * GetBanner's shared bitmap cache and starting a BitmapLoadTask when a bitmap is not cached yet.
 * When a load finishes, the task posts to notifyHandler, which calls notifyDataSetChanged through
 * self so the gallery redraws.
 */
package com.EVTALIA.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class BannerGalleryAdapter extends BaseAdapter {

	private List urls;
	private Context context;
	BannerGalleryAdapter self;
	Handler notifyHandler = new NotifyDataHandler(this);

	public BannerGalleryAdapter(List urlList, Context context)
	{
		urls = urlList;
		this.context = context;
		self = this;
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the gallery scroll without end; every position is
		// wrapped onto the list with position % urls.size(), so the list must not be empty.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position)
	{
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Bitmap imageBmp = null;
		ImageView imageView = null;
		// Only a freshly created view looks up the cache for its position, for example position 4
		// with 3 URLs reads urls.get(1); a recycled view reuses the bitmap held in its own tag
		// instead.
		if (convertView == null) {
			imageView = new ImageView(context);
			Gallery.LayoutParams layout = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(layout);
			imageBmp = (Bitmap) com.EVTALIA.banner.GetBanner.imagesCache.get(urls.get(position % urls.size()));
			if (imageBmp == null)
				new BitmapLoadTask(this, imageView).execute((String) urls
						.get(position % urls.size()));
			// The tag stays null while a load runs; BitmapLoadTask fills it in when the load
			// finishes.
			imageView.setTag(imageBmp);
		} else {
			imageBmp = (Bitmap) convertView.getTag();
			imageView = (ImageView) convertView;
		}
		imageView.setImageBitmap(imageBmp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
}

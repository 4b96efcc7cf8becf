/*
 * AsyncTask that fetches one image URL off the UI thread, decodes it, caches it in GetBanner's
 * static imagesCache under that URL and signals the adapter to refresh; afterwards, on the UI
 * thread, it stores the bitmap in the target view's tag.
 */
package com.EVTALIA.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

		private View targetView;
    	final BannerGalleryAdapter adapter;

    BitmapLoadTask(BannerGalleryAdapter bga, View imageView) {
			this.adapter = bga;
			this.targetView = imageView;
		}

		protected Bitmap loadBitmap(String[] urls) {
			Bitmap imageBitmap = null;
			try {
				URL imageUrl = new URL(urls[0]);
				URLConnection conn = imageUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				imageBitmap = BitmapFactory.decodeStream(is);
				is.close();
				// The cache is written before the refresh message, so a redraw triggered by that
				// message finds the bitmap; a failed decode caches null.
				com.EVTALIA.banner.GetBanner.imagesCache.put(urls[0], imageBitmap);

				Message msg = new Message();

				// Code 0 is the only one NotifyDataHandler acts on.
				msg.what = 0;
				this.adapter.notifyHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageBitmap;
		}

		protected void showBitmap(Bitmap result) {
			// Only the tag is set, not the shown image; the adapter reads the tag when it reuses
			// this view.
			this.targetView.setTag(result);
		}

		protected Bitmap doInBackground(String[] params) {
			return loadBitmap(params);
		}

		/**
		* Once have been loaded, run in GUI thread
		* 
		* @param result
		*/
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

	}

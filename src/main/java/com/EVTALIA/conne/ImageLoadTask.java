/*
 * Downloads one image in the background and delivers it on the UI thread to an ImageView, a
 * callback, or neither. Each constructor sets only one of the two targets, and the Context
 * argument is not kept. Every completion also stores the result in the static DataHolder.bitMap.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.EVTALIA.iclick.DataHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends AsyncTask {
	private ImageView imageView;
	private ImageCallback callback;

	public ImageLoadTask(ImageCallback callback) {
		this.callback = callback;
	}

	public ImageLoadTask(Context context,ImageView imgView ) {
		this.imageView = imgView;
	}

	/**
	 * Returns null for a malformed URL, a failed connection, or a stream that does not decode as
	 * an image. Every exception is swallowed, so null is the only sign of failure.
	 */
	protected Bitmap downloadBitmap(String... params) {
		Bitmap bitMap = null;
		try {
			URL url = new URL(params[0]);//存入url
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				bitMap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
		
		} catch (java.net.SocketTimeoutException e) {
		
		} catch (IOException e) {
			
		} catch (Exception e) {
			
		}

	     return bitMap;	
	}

	protected void showBitmap(Bitmap bitMap) {
		if (imageView != null)
			imageView.setImageBitmap(bitMap);
		// The shared static is overwritten on every completion, even with null after a failure, so
		// the last task to finish decides its value.
		DataHolder.bitMap=bitMap;
		if (callback != null) {
			// A null bitmap calls onFailure instead of onSuccess.
			if (bitMap != null)
				callback.onSuccess(bitMap);
			else
				callback.onFailure();
		}
		super.onPostExecute(bitMap);
	}

	protected void updateProgress(Integer... num) {
		super.onProgressUpdate(num);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[]) values);
	}

}

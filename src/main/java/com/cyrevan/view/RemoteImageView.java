/*
 * Shows an image fetched by the engine's HTTP requester, with this view passed as the callback.
 * setData picks the URL: for a map, the key depends on the device type; any other data is used as
 * the URL text. onSuccess then sets the bitmap, and refresh clears the image and requests it
 * again.
 */
package com.cyrevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.AssistInfo;

import java.util.Map;

public class RemoteImageView extends ImageView implements
		com.cyrevan.http.ResponseCallback, DRView {

	private static final String	TAG				= RemoteImageView.class
														.getCanonicalName();

	private Bounds				bounds			= new Bounds();
	private Map					actions			= null;
	private BaseEngine			dataContext		= null;
	private Object				data			= null;
	private AssistInfo			assistInfo		= null;
	private String				uniqueKey		= null;

	private int					widthHint		= 0;
	private int					heightHint		= 0;

	@Override
	public final void runLoadScript() {
		if (this.actions != null) {
			ActionFlow a = (ActionFlow) this.actions.get("loadscript");
			if (a != null)
				a.restart();
		}
	}

	public RemoteImageView(Context context) {
		super(context);
	}

	@Override
	public final void setDataManager(BaseEngine manager) {
		this.dataContext = manager;
	}

	@Override
	public final void setBounds(Bounds bounds) {
		this.bounds = bounds;
		CommonUtils.applyBounds(this, bounds);
	}

	@Override
	public final void setStyle(AssistInfo style) {

		// The style is applied when none was set or the two differ; a null style keeps the
		// current one.
		if (style != null && (this.assistInfo == null
				|| !this.assistInfo.equals(style))) {
			this.assistInfo = style;
			CommonUtils.applyStyle(this, style);
		}
	}

	@Override
	public final void setData(Object data) {
		this.data = data;
		// The old bitmap is cleared first, so it does not stay on screen while the new one loads
		// or when no URL is found.
		this.setImageBitmap(null);
		if (data instanceof Map) {
			try {
				Map map = (Map) data;
				// Device type 1 prefers himage and type 0 prefers vimage, and each falls back to
				// image; any other type requests nothing. Example: type 0 with no vimage value
				// loads the image URL.
				if (CommonUtils.getDeviceType(((DREngine) this.dataContext).getContext()) == 1) {
					String url = (String) map.get("himage");
					if (CommonUtils.isEmptyValue(url)) {
						url = (String) map.get("image");
						if (CommonUtils.isEmptyValue(url)) {
							DownloadNotification.logError(TAG,
									"DRImageView set image failure : image url is null");
							return;
						}
					}
					this.dataContext.getHttpRequester().loadImage(url,
							this);

				} else if (CommonUtils.getDeviceType(((DREngine) this.dataContext)
						.getContext()) == 0) {
					String url = (String) map.get("vimage");
					if (CommonUtils.isEmptyValue(url)) {
						url = (String) map.get("image");
						if (CommonUtils.isEmptyValue(url)) {
							DownloadNotification.logError(TAG,
									"DRImageView set image failure : image url is null");
							return;
						}
					}
					this.dataContext.getHttpRequester().loadImage(url,
							this);

				}
			} catch (Exception e) {
				DownloadNotification.logError(TAG,
						"DRImageView set image failure:" + e);
			}
		} else {
			try {
				// Non-map data is used as the URL text; null data fails here and is only logged.
				this.dataContext.getHttpRequester().loadImage(data.toString(),
						this);
			} catch (Exception e) {
				DownloadNotification.logError(TAG,
						"DRImageView set image failure:" + e);
			}
		}

	}

	@Override
	public final void setName(String name) {
		this.uniqueKey = name;
	}

	@Override
	public final void setActions(Map actions) {
		this.actions = actions;

	}

	@Override
	public final Object getData() {
		return this.data;
	}

	@Override
	public final void refresh() {
		CommonUtils.refreshView(this);
		// Running setData again clears the image and sends a new request for the same data.
		this.setData(this.data);
	}

	@Override
	public final AssistInfo getStyle() {
		return this.assistInfo;
	}

	@Override
	public final String getName() {
		return this.uniqueKey;
	}

	@Override
	public final BaseEngine getDataManager() {
		return this.dataContext;
	}

	@Override
	public final Map getActions() {
		return this.actions;
	}

	@Override
	public final Bounds getBounds() {
		return this.bounds;
	}

	@Override
	public void onFailure(int statusCode, Throwable e) {
		// A failure is only logged, and the image stays cleared.
		DownloadNotification.logError(TAG, "DRImageView set image failure:" + e);

	}

	@Override
	public void onSuccess(int responseCode, String url, Object response) {
		// Only a 200 response with a body sets the image. For string data the URL must match the
		// current data, so a late response for an earlier URL is dropped. Map data keeps no URL to
		// compare, so any such response is shown.
		if (responseCode == 200 && response != null) {

			if ((this.data instanceof String) && this.data.equals(url)) {
				this.setImageBitmap((Bitmap) response);
			} else if ((this.data instanceof Map)) {
				this.setImageBitmap((Bitmap) response);
			}
		}

	}

}

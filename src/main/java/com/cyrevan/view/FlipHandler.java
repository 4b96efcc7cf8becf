/*
 * Handles messages on the Looper thread the handler was created on: FLIP_WHAT calls onFlipTick,
 * while other codes, a null message or a collected layout do nothing.
 */
package com.cyrevan.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FlipHandler extends Handler {

	private final WeakReference	layoutRef;

	public FlipHandler(AutoFlipLayout layout) {
		this.layoutRef = new WeakReference(layout);
	}

	@Override
	public final synchronized void handleMessage(Message msg) {
		super.handleMessage(msg);
		AutoFlipLayout layout = (AutoFlipLayout) this.layoutRef.get();

		if ((layout == null) || (msg == null))
			return;
		switch (msg.what) {
		case AutoFlipLayout.FLIP_WHAT:
			layout.onFlipTick();
			break;
		}
	}
}

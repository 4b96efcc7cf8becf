/*
 * Android Handler that restarts the ActionFlow carried in a RUN_ACTION message; it holds its
 * TimerAction weakly and ignores messages once that action has been collected.
 */
package com.cyrevan.action;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class TimerHandler extends Handler{

	final static int RUN_ACTION = 0x01;

	private final WeakReference owner;
	public TimerHandler(TimerAction action) {
		owner = new WeakReference(action);
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		super.handleMessage(msg);
		TimerAction timerAction = (TimerAction) owner.get();
		if (timerAction == null)
			return;
		if (msg != null) {
			switch (msg.what) {
			case RUN_ACTION:
				ActionFlow target = (ActionFlow) msg.obj;
				if (target != null)
					target.restart();
				break;
			}
		}
	}
}

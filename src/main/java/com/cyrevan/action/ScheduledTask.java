package com.cyrevan.action;

import java.util.TimerTask;

/**
 * A timer's tick: restarts the target flow on the main thread through the TimerAction's handler.
 */
final class ScheduledTask extends TimerTask {

	private final TimerAction action;
	private final ActionFlow target;

	ScheduledTask(TimerAction action, ActionFlow target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public void run() {
		// run() is on the Timer thread; the handler moves the flow restart onto its own looper.
		action.handler.sendMessage(action.handler.obtainMessage(TimerHandler.RUN_ACTION, target));
	}
}

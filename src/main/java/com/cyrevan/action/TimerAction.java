/*
 * Starts or cancels named repeating timers kept in the host's timer map. When the first argument
 * is false, it cancels the timer named by the second. Otherwise it reads delay, period and a block
 * name, and schedules a ScheduledTask for that flow of the current view.
 */
package com.cyrevan.action;

import com.cyrevan.view.DRView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

final public class TimerAction extends Action {

	/**
	 * ActionFlow registers one TimerAction for all flows, so this handler is shared by every
	 * timer.
	 */
	TimerHandler handler = new TimerHandler(this); 
	
	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (!Boolean.parseBoolean(args.get(0).toString())) {//删除定时器
			String timerName = args.get(1).toString();
			Timer timer = (Timer) flow.getHost().getTimers().get(timerName);
			if (timer != null) {
				timer.cancel();
			}
			return true;
		} else {
			int initInterval = Integer.valueOf(args.get(2).toString());
			int interval = Integer.valueOf(args.get(3).toString());
			String timerName = args.get(1).toString();
			String block = args.get(4).toString();
			ActionFlow target = (ActionFlow) ((DRView) flow.getView()).getActions().get(block);
			if (target == null)
				return false;
			Timer timer = new Timer();
			// Cancels any earlier timer stored under this name before replacing it.
			Timer old = (Timer) flow.getHost().getTimers().put(timerName, timer);
			if (old != null)
				old.cancel();
			// Fixed-delay repetition in milliseconds: delay 0 and period 1000 run right away and
			// then about every second.
			timer.schedule(new ScheduledTask(this, target), initInterval, interval);
		}
		return true;
	}

}

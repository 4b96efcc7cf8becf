/*
 * Does nothing and returns true for entries registered as "unuse".
 */
package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

final public class UnuseAction extends Action{

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		// 无用的动作
		return true;
	}

}

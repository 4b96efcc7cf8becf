package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["minus", variable, amount]: subtracts the formatted amount (default 1), as AddAction adds.
 */
final public class MinusAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		// Same rules as AddAction, with the amount negated: "5" minus "7" stores "-2".
		return AddAction.add(args, flow, -1);
	}

}

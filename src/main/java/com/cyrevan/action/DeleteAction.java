package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["delete", variable]: removes the variable.
 */
final public class DeleteAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 1)
			return false;
		// Removing a variable that is not there still returns true.
		flow.getHost().getVariables().remove(args.get(0).toString());
		return true;
	}

}

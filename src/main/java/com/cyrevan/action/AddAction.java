package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["add", variable, amount]: adds the formatted amount (default 1) to a numeric variable (missing = 0).
 */
final public class AddAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		return add(args, flow, 1);
	}

	/** Keeps the sum as a String, a whole number without ".0"; false when a value is not a number. */
	static boolean add(ArrayList args, ActionFlow flow, int sign) {
		if (args.size() < 1)
			return false;
		Map variables = flow.getHost().getVariables();
		String name = args.get(0).toString();
		Object old = variables.get(name);
		String amount = args.size() > 1 ? flow.getHost().formatTemplate(args.get(1).toString(), flow.getView()) : "1";
		try {
			// If the stored value or the amount is not a number, this throws and the variable is
			// left unchanged.
			double value = (old == null ? 0 : Double.parseDouble(old.toString())) + sign * Double.parseDouble(amount);
			// e.g. "2" plus "1.5" stores "3.5", and "2" plus "1" stores "3", not "3.0".
			variables.put(name, value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}

package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

/**
 * One kind of entry in an action flow; ActionFlow shares one instance of each kind among all flows.
 */
public abstract class Action {

	/**
	 * @param args the entry's arguments (Strings)
	 * @param flow the running flow, its view and engine
	 * @param attributes the entry's attribute map, or null
	 */
	public abstract boolean execute(ArrayList args, ActionFlow flow, Map attributes);
}

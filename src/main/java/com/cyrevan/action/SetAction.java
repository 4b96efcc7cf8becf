/*
 * Stores the second argument, formatted against the flow's view, in the host's variables under the
 * first argument; a null result leaves the variable unchanged.
 */
package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

final public class SetAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if(args.size() < 2){
			return false;
		}
		String name = args.get(0).toString();
		Object value = args.get(1);
		value = flow.getHost().formatTemplate(value.toString (), flow.view);
		if(value != null){
			flow.getHost().getVariables().put(name, value);
		}
		return true;
	}



}

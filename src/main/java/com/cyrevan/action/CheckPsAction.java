/*
 * Formats the first argument against the current view and passes the result to CommonUtils.checkPs
 * with the engine's context, then restarts the view's "pstrue" or "psfalse" flow to match.
 */
package com.cyrevan.action;

import com.cyrevan.engine.DREngine;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.DRView;

import java.util.ArrayList;
import java.util.Map;

final public class CheckPsAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args == null || args.size() <= 0) {
			return false;
		}
		String ps = flow.getHost().formatTemplate(
				(String) args.get(0), flow.getView());
		// A missing argument or an empty formatted name returns false and runs neither flow; a
		// missing flow is skipped.
		if (CommonUtils.isEmpty(ps)) {
			return false;
		}
		boolean installed = CommonUtils.checkPs(
				((DREngine) flow.getHost()).getContext(), ps);
		Map<String, ActionFlow> acs = ((DRView) flow.getView()).getActions();
		if (installed) {
			ActionFlow af = acs.get("pstrue");
			if (af != null)
				af.restart();
		} else {
			ActionFlow af = acs.get("psfalse");
			if (af != null)
				af.restart();
		}
		return true;
	}

}

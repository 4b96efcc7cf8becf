package com.cyrevan.action;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["block", label]: a marker; ActionFlow jumps from a block to its break and resumeAt(label) runs
 * the block's body.
 */
final public class BlockAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		// Does nothing when run; ActionFlow does the jumping.
		return true;
	}

}

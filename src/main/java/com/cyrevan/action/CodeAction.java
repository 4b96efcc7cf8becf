package com.cyrevan.action;

import android.view.View;

import com.cyrevan.view.HtmlView;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["code", htmlView, script]: runs the formatted JavaScript in the page of an HTML view.
 */
final public class CodeAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 2)
			return false;
		View view = ViewAction.findView(args.get(0).toString(), flow);
		// A missing view, or one that is not an HtmlView, gives false.
		if (!(view instanceof HtmlView))
			return false;
		((HtmlView) view).loadUrl("javascript:" + flow.getHost().formatTemplate(args.get(1).toString(), flow.getView()));
		return true;
	}

}

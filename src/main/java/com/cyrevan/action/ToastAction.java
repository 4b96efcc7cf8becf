/*
 * Shows a short toast with the single argument formatted against the flow's view. With several
 * arguments nothing is shown but it still returns true; no arguments returns false.
 */
package com.cyrevan.action;

import android.content.Context;
import android.widget.Toast;

import com.cyrevan.engine.DREngine;
import com.cyrevan.util.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

final public class ToastAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if(args!=null&&args.size()>0){
			Context context=((DREngine)flow.getHost()).getContext();
			String msg="";
			if(args.size()==1){
				msg=flow.getHost().formatTemplate(args.get(0).toString(), flow.getView());
			}
			if(!CommonUtils.isEmpty(msg))
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

}

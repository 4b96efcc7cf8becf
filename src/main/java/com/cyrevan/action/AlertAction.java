package com.cyrevan.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["alert", title, message, okBlock, cancelBlock, okText, cancelText]: a dialog whose buttons run
 * their blocks; without a cancel block it has only the ok button.
 */
final public class AlertAction extends Action {

	@Override
	public boolean execute(final ArrayList args, final ActionFlow flow, Map attributes) {
		if (args.size() < 3)
			return false;
		BaseEngine host = flow.getHost();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button resumes args[2] and the negative args[3]. The negative
				// button exists only when args[3] does.
				flow.resumeAt(args.get(which == DialogInterface.BUTTON_POSITIVE ? 2 : 3).toString());
			}
		};
		// The host must be a DREngine for its context; any other BaseEngine throws
		// ClassCastException.
		AlertDialog.Builder builder = new AlertDialog.Builder(((DREngine) host).getContext())
				.setTitle(host.formatTemplate(args.get(0).toString(), flow.getView()))
				.setMessage(host.formatTemplate(args.get(1).toString(), flow.getView()))
				.setPositiveButton(args.size() > 4 ? args.get(4).toString() : "确定", listener);
		if (args.size() > 3)
			builder.setNegativeButton(args.size() > 5 ? args.get(5).toString() : "取消", listener);
		// Returns at once; the chosen block runs later, from the button click.
		builder.show();
		return true;
	}

}

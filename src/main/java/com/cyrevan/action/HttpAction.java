package com.cyrevan.action;

import com.cyrevan.http.ResponseCallback;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.PullRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["http", url, variable, okBlock, failBlock]: requests the formatted url, keeps the JSON reply (Maps
 * and Lists) in the variable and runs the ok block, or the fail block when the request or the JSON
 * fails.
 */
final public class HttpAction extends Action {

	@Override
	public boolean execute(ArrayList args, final ActionFlow flow, Map attributes) {
		if (args.size() < 2)
			return false;
		final String name = args.get(1).toString();
		// A missing block name reaches resumeAt as null.
		final String ok = args.size() > 2 ? args.get(2).toString() : null;
		final String fail = args.size() > 3 ? args.get(3).toString() : null;
		String url = flow.getHost().formatTemplate(args.get(0).toString(), flow.getView());
		flow.getHost().getHttpRequester().fetch(url, new ResponseCallback() {
			@Override
			public void onSuccess(int status, String url, Object data) {
				try {
					// Wrapping the reply in brackets lets one parser take an object, an array or a
					// bare value; element 0 is the reply itself.
					flow.getHost().getVariables().put(name, CommonUtils.toList(new JSONArray("[" + data + "]")).get(0));
				} catch (JSONException e) {
					// Bad JSON takes the fail path, with the HTTP status.
					onFailure(status, e);
					return;
				}
				// The refresh ends before the block runs, on success and on failure alike.
				finishRefresh(flow);
				flow.resumeAt(ok);
			}

			@Override
			public void onFailure(int status, Throwable e) {
				finishRefresh(flow);
				flow.resumeAt(fail);
			}
		});
		return true;
	}

	/** 下拉刷新的请求结束 */
	private static void finishRefresh(ActionFlow flow) {
		if (flow.getView() instanceof PullRefreshListView)
			((PullRefreshListView) flow.getView()).finishRefresh();
	}
}

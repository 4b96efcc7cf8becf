/*
 * Carries out the view command named by the first argument: hide, enable, close, bind, script,
 * show, loadani, content or frame. Each branch checks its argument count and returns false on a
 * mismatch. An empty argument list also returns false, while an unrecognised command returns true
 * and does nothing. Target views are looked up with findView, where a 'v' prefix makes the search
 * relative to the flow's own view. The private helpers repeat the logic of single branches as
 * separate methods.
 */
package com.cyrevan.action;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrevan.engine.DREngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.DRView;
import com.cyrevan.view.assist.ActionFactory;

import java.util.ArrayList;
import java.util.Map;

final public class ViewAction extends  Action{

	
	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() > 0) {
			String opt = (String) args.get(0);
			// hide: a true flag sets GONE and false sets VISIBLE, so [hide, vpanel, true] hides
			// panel found relative to the current view.
			if ("hide".equals(opt)) {
				if (args.size() != 3)
					return false;
				String viewId = (String) args.get(1);
				Log.d("drsdk", "显示窗口："+viewId);

				boolean visible = Boolean.parseBoolean((String) args.get(2));
				View view = findView(viewId, flow);
				if (view != null)
					view.setVisibility(visible ? View.GONE : View.VISIBLE);
			} else if ("enable".equals(opt)) {
				if (args.size() != 3)
					return false;
				String viewId = (String) args.get(1);
				boolean clickable = Boolean.parseBoolean((String) args.get(2));
				View view = findView(viewId, flow);
				if (view != null)
					view.setClickable(clickable);
			} else if ("close".equals(opt)) {
				if (args.size() != 2 && args.size() != 3)
					return false;
				// close: a third argument is accepted but not read. The id "main" first calls
				// release on the host and passes the engine's root view to the SDK interface's
				// didViewClose, then the lookup and removal still run.
				String viewId = (String) args.get(1);
				if(viewId.equals("main"))
				{
					flow.getHost().release();
					DREngine engine=(DREngine)flow.getHost();
					engine.getSdkInterface().didViewClose(engine.getRootView());
				}
				Log.d("drsdk", "关闭窗口："+viewId);

				View view = findView(viewId, flow);
				// The parent must be a ViewGroup; the view is detached from whichever parent holds
				// it.
				if (view != null)
					((ViewGroup) view.getParent()).removeView(view);
			} else if ("bind".equals(opt)) {
				if (args.size() != 3)
					return false;
				String viewId = (String) args.get(1);
				String data = (String) args.get(2);
				View view = findView(viewId, flow);
				// The expression is resolved with the found view as context even when that view is
				// null; data is set only when both are non-null.
				Object value = flow.getHost().resolveExpression(data, '$',
						view);
				if (view != null && value != null)
					((DRView) view).setData(value);
			} else if ("script".equals(opt)) {
				if (args.size() != 3)
					return false;
				String block = (String) args.get(2);
				String viewId = (String) args.get(1);
				// script: the looked-up view must be a DRView; its flow named by the third
				// argument restarts from the top.
				View view = findView(viewId, flow);
				if (((DRView) view).getActions() != null) {
					ActionFlow target = (ActionFlow) ((DRView) view).getActions().get(block);
					if (target != null)
						target.restart();
				}

			} else if ("show".equals(opt)) {
				if (args.size() != 3 && args.size() != 4)
					return false;
				String parent = (String) args.get(1);
				String template = (String) args.get(2);
				Log.d("drsdk", "展示窗口："+parent);

				// show: the arguments are parent id, template id and an optional data expression.
				// "self" takes the current view's data; anything else resolves through the data
				// manager with no view context.
				String data = null;
				if (args.size() == 4)
					data = (String) args.get(3);
				DREngine engine = (DREngine) flow.getHost();
				View cur = flow.getView();
				Object value = null;
				if ("self".equals(data)) {
					value = ((DRView) cur).getData();
				} else {
					value = ((DRView) cur).getDataManager()
							.resolveExpression(data, '$', null);
				}
				// The value must be a Map; its "ptype" entry overrides the template id when
				// present, so template card with ptype banner attaches banner.
				String ptype = (String) ((Map) value).get("ptype");
				String type = template;
				if (ptype != null)
					type = ptype;
				View parentView = findView(parent, flow);
				if (parentView != null) {
					// The view is built from the chosen id, then it receives the data and tag
					// before it is added to the parent.
					DRView drView = (DRView) engine.getViewBuilder().attachById(type,
							parentView, false);
					drView.setData(value);
					((View) drView).setTag(18);
					((ViewGroup) parentView).addView((View) drView);
				}

			} else if ("loadani".equals(opt)) {
				if (args.size() != 3)
					return false;
				String viewId = (String) args.get(1);
				boolean loading = Boolean.parseBoolean((String) args.get(2));
				View view = findView(viewId, flow);
				if (view != null && view instanceof ViewGroup) {
					if (loading) {

						// findViewById also searches descendants, so a spinner with id 1111
						// anywhere below makes this a no-op and avoids duplicates.
						if (((ViewGroup) view).findViewById(1111) != null)
							return true;
						DREngine engine = (DREngine) ((DRView) view)
								.getDataManager();
						ProgressBar progressBar = new ProgressBar(
								engine.getContext());
						RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// RelativeLayout.TRUE enables the centring rule; the parent must be a
						// RelativeLayout for it to apply.
						lparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						progressBar.setLayoutParams(lparams);
						progressBar.setId(1111);
						((ViewGroup) view).addView(progressBar);
					} else {
						// Detaches the spinner from its own parent, which may be a nested child
						// rather than this view.
						View pView = ((ViewGroup) view).findViewById(1111);
						if (pView != null)
							((ViewGroup) pView.getParent())
									.removeView(pView);
					}
				}
			} else if ("content".equals(opt)) {
				if (args.size() != 2)
					return false;
				String content = (String) args.get(1);
				View view = flow.getView();
				// content: formats against the flow's own view, not a looked-up one, and sets the
				// resulting string as that view's data.
				String res=flow.getHost().formatTemplate(content, flow.getView());
				Log.d("drsdk", "设置内容："+res);

				((DRView) view).setData(res);
			} else if ("frame".equals(opt)) {
				if(args.size()!=5)
				return false;
				// frame: top, left, width and height go to ActionFactory.parseBounds as strings,
				// in that order.
				ArrayList params=new ArrayList();
				String top=String.valueOf(args.get(1));
				String left=String.valueOf(args.get(2));
				String width=String.valueOf(args.get(3));
				String height=String.valueOf(args.get(4));
				params.add(top);
				params.add(left);
				params.add(width);
				params.add(height);
				Bounds bounds=ActionFactory.parseBounds(params);

				DRView drView=(DRView)flow.view;
				 DRView parentView=null;
				 // The frame is stored first because computeBounds below reads it back through
				 // getFrame, together with the alignment.
				 drView.getStyle().setFrame(bounds);
				 // The parent must be a DRView; its bounds pass through Bounds.copy before
				 // computeBounds uses them.
				 if(flow.view.getParent()!=null)
				 {
					 parentView=(DRView)flow.view.getParent();
					 bounds= CommonUtils.computeBounds(Bounds.copy(parentView.getBounds()), drView.getStyle().getFrame(), drView.getStyle().getAlignment());
					
				
				 }else{
					 // 没有父视图时以屏幕尺寸为参照
					 Bounds pbounds=Bounds.copy(CommonUtils.getScreenBounds(((DREngine)flow.getHost()).getContext()));
					 bounds= CommonUtils.computeBounds(pbounds, drView.getStyle().getFrame(), drView.getStyle().getAlignment());
				 }
				 // The computed bounds, not the raw frame, become the view's bounds.
				 drView.setBounds(bounds);
			}
			return true;
		}
		return false;
	}


	
	/**
	 * An id starting with 'v' loses the prefix and is searched with the flow's view as context;
	 * other ids pass null instead. For example, "vtitle" looks up title relative to the current
	 * view. The id must be non-empty, or charAt(0) throws.
	 */
	static View findView(String id, ActionFlow flow) {
		View view = null;
		if (id.charAt(0) == 'v') {
			id = id.substring(1);
			view = (View) flow.getHost().findView(id, flow.getView());
		} else {
			view = (View) flow.getHost().findView(id, null);
		}

		return view;
	}

	
	/**
	 * Same lookup as the show branch: "self" returns the current view's data; anything else
	 * resolves as a '$' expression with no view.
	 */
	private static Object resolveValue(String data, View cur) {
		Object value=null;
		if ("self".equals(data)) {
			value= ((DRView) cur).getData();
		} else {
			value= ((DRView) cur).getDataManager()
					.resolveExpression(data, '$', null);
		}
		return value;

	}
	/**
	 * Mirrors hide: true means GONE.
	 */
	private void setVisibility(String viewId, boolean visible, ActionFlow flow) {
		View view = findView(viewId, flow);
		if (view != null)
			view.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Mirrors script; the view must be a DRView.
	 */
	private void callScript(String block, String viewId, ActionFlow flow) {
		View view = findView(viewId, flow);
		if (((DRView) view).getActions() != null) {
			ActionFlow target = (ActionFlow) ((DRView) view).getActions().get(block);
			if (target != null)
				target.restart();
		}
	}

	private void setClickable(String viewId, boolean clickable,
			ActionFlow flow) {
		View view = findView(viewId, flow);
		if (view != null)
			view.setClickable(clickable);
	}

	/**
	 * Mirrors loadani, with the same 1111 spinner id and duplicate check.
	 */
	private void setLoading(String viewId, boolean loading, ActionFlow flow) {
		View view = findView(viewId, flow);
		if (view != null && view instanceof ViewGroup) {
			if (loading) {
				if (((ViewGroup) view).findViewById(1111) != null)
					return;
				DREngine engine = (DREngine) ((DRView) view)
						.getDataManager();
				ProgressBar progressBar = new ProgressBar(
						engine.getContext());
				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				progressBar.setLayoutParams(lparams);
				progressBar.setId(1111);
				((ViewGroup) view).addView(progressBar);
			} else {
				View pView = ((ViewGroup) view).findViewById(1111);
				if (pView != null)
					((ViewGroup) pView.getParent())
							.removeView(pView);
			}
		}
	}


	private void removeView(String viewId, ActionFlow flow) {
		View view = findView(viewId, flow);
		if (view != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * Mirrors bind.
	 */
	private void bindData(String viewId, String data, ActionFlow flow) {
		View view = findView(viewId, flow);
		Object value = flow.getHost().resolveExpression(data, '$', view);
		if (view != null && value != null)
			((DRView) view).setData(value);
	}


	/**
	 * Mirrors show, with target as the fallback template id when the value has no "ptype".
	 */
	@SuppressWarnings("unchecked")
	private void addViewFromTemplate(String parent, String target,
			String data, ActionFlow flow) {
		DREngine engine = (DREngine) flow.getHost();
		View cur = flow.getView();
		Object value = null;
		if ("self".equals(data)) {
			value = ((DRView) cur).getData();
		} else {
			value = ((DRView) cur).getDataManager()
					.resolveExpression(data, '$', null);
		}
		String ptype = (String) ((Map) value).get("ptype");
		String type = target;
		if (ptype != null)
			type = ptype;
		View parentView = findView(parent, flow);
		if (parentView != null) {
			DRView drView = (DRView) engine.getViewBuilder().attachById(type,
					parentView, false);
			drView.setData(value);
			((View) drView).setTag(18);
			((ViewGroup) parentView).addView((View) drView);
		}
	}
}

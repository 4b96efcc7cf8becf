/*
 * Wraps an action flow so the pull-to-refresh list can restart it through fire when a pull is
 * released.
 */
package com.cyrevan.view;

import com.cyrevan.action.ActionFlow;

/****
 * 刷新触发器(动作流的封装类) 
 * **/
public class RefreshTrigger {

	/** 自己的所属视图  */
	PullRefreshListView owner;
	/** 触发加载执行流  */
	final ActionFlow updateAction;
	
	RefreshTrigger(PullRefreshListView owner,ActionFlow updateAction){
		this.updateAction=updateAction;
	}
	
	/** 触发器 */
	public void fire(){
		updateAction.restart();
	}
	
}

/*
 * Stand-in for the outside AdPublisher SDK's ad service: its feedback call for a completed task
 * only keeps the task ids it was given, in order.
 */
package com.sydedor.AdPublisher.service;

import android.content.Context;

import java.util.ArrayList;

public class AdsService {
	public static final ArrayList feedBacks = new ArrayList();

	public static void callAdsServiceFeedBack(Context context, String taskId) {
		synchronized (feedBacks) {
			feedBacks.add(taskId);
		}
	}
}

package com.sydedor.AdPublisher.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of a task's Detail array: the time spent under one verifier against its target.
 */
public class TaskDetail {

	private String verifier;
	private int time;
	private boolean required;
	private int periodTime;
	private int committedPeriod;

	public void parse(String json) throws JSONException {
		JSONObject temp = new JSONObject(json);
		verifier = temp.optString("Verifier");
		time = temp.optInt("Time");
		required = temp.optBoolean("Required");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Verifier", verifier);
		json.put("Time", time);
		json.put("Required", required);
		return json;
	}

	public String getVerifier() {
		return verifier;
	}

	public int getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(int periodTime) {
		this.periodTime = periodTime;
	}

	public void addPeriodTime(int period) {
		periodTime += period;
	}

	public void setCommittedPeriod(int committedPeriod) {
		this.committedPeriod = committedPeriod;
	}

	public boolean isRequired() {
		return required;
	}

	// done once the time has reached the target
	public boolean isDone() {
		return periodTime >= time;
	}
}

package com.sydedor.AdPublisher.task;

import android.text.TextUtils;
import android.util.Base64;

import com.sydedor.AdPublisher.HashUtil;
import com.sydedor.AdPublisher.utils.InfoEncoder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advertising task: its server fields, verifier-keyed details and accumulated period time,
 * with the last committed totals kept for comparison.
 */
public class Task {

	private String taskRequestId;
	private String taskId;
	private String adAppId;
	private String adAppName;
	private String packageName;
	private int taskType;
	private long activeDate;
	private long requestDate;
	private int effectiveDays;
	private String downloadUrl;
	private int totalTime;
	private int delayTime;
	private String tip;
	private int totalPeriod;
	private int completedPeriod;

	/**
	 * Keyed by verifier; details with an empty verifier are never stored, and a repeated verifier
	 * keeps only the last one.
	 */
	private HashMap details = new HashMap();

	public String getTaskRequestId() {
		return taskRequestId;
	}

	public String buildQuery(String appId, String sdkId, String udid,
			String secret, String ext) {
		String timeStamp = String.valueOf(System.currentTimeMillis());
		String infos = "";
		infos += "app_id=" + appId + "&";
		infos += "task_id=" + taskId + "&";
		infos += "user_id=" + sdkId + "&";
		infos += "udid=" + udid + "&";
		infos += "request_task_id=" + taskRequestId + "&";
		infos += "timestamp=" + timeStamp + "&";
		infos += "sdk_version=" + "12" + "&";

		// The verifier hash input concatenates fields in a fixed order with the secret; changing
		// the order changes the hash.
		String origin = new StringBuilder(String.valueOf(appId))
				.append(taskId).append(taskRequestId).append(secret)
				.append(timeStamp).append(udid).append(sdkId).toString();
		infos += "verifier=" + HashUtil.hash(origin) + "&";
		JSONObject pJson = toPeriodJson();
		String pString;
		if (pJson == null)
			pString = "";
		else {
			pString = pJson.toString();
		}

		// NO_WRAP keeps the value on one line. A null period JSON is sent
		// as an empty string.
		infos += "period=" + Base64.encodeToString(pString.getBytes(), Base64.NO_WRAP)
				+ "&";
		infos += "ext=" + ext;

		return "info=" + InfoEncoder.encode(infos);
	}

	public void addPeriod(int period) {
		totalPeriod += period;
	}

	/**
	 * Returns false only on malformed JSON. A null json returns true and leaves the fields
	 * unchanged.
	 */
	public boolean parseTask(String json, String periodJson) {
		try {
			if (json != null) {
				JSONObject temp = new JSONObject(json);

				taskRequestId = temp.optString("TaskRequestID");
				taskId = temp.optString("TaskID");
				adAppId = temp.optString("AdAppID");
				adAppName = temp.optString("AdAppName");
				packageName = temp.optString("PackageName");
				taskType = temp.optInt("TaskType");
				activeDate = temp.optLong("ActiveDate");
				requestDate = temp.optLong("RequestDate");
				effectiveDays = temp.optInt("EffectiveDays");
				downloadUrl = temp.optString("DownloadUrl");
				totalTime = temp.optInt("TotalTime");
				delayTime = temp.optInt("DelayTime");
				tip = temp.optString("Tip");

				details.clear();
				JSONArray detail = temp.optJSONArray("Detail");
				if (detail != null) {
					for (int i = 0; i < detail.length(); i++) {
						TaskDetail item = new TaskDetail();
						item.parse(detail.get(i).toString());
						if (!TextUtils.isEmpty(item.getVerifier()))
							details.put(item.getVerifier(), item);
					}
				}

				// The saved period data is applied only to details already parsed from json, and
				// it marks them as committed.
				if (!TextUtils.isEmpty(periodJson)) {
					JSONObject savedPeriod = new JSONObject(periodJson);
					totalPeriod = savedPeriod.optInt("TotalPeriod");
					JSONArray detailPeriods = savedPeriod
							.optJSONArray("DetailPeriod");
					// A periodJson with no "DetailPeriod" array makes detailPeriods null, which
					// throws here.
					for (int i = 0; i < detailPeriods.length(); i++) {
						JSONObject detailPeriod = detailPeriods.getJSONObject(i);
						TaskDetail tDetail = (TaskDetail) details.get(detailPeriod
								.opt("Verifier"));
						if (tDetail != null) {
							tDetail.setPeriodTime(detailPeriod.optInt("PeriodTime"));
							tDetail.setCommittedPeriod(tDetail.getPeriodTime());
						}
					}

				}
			}

		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the period to the total and to every detail whose verifier matches. Returns false only
	 * when the package differs.
	 */
	public boolean recordPeriod(String packageName, String verifier, int period) {
		if (!this.packageName.equals(packageName)) {
			return false;
		}
		addPeriod(period);
		if (details.size() == 0)
			return true;
		Iterator iter = details.values().iterator();
		while (true) {

			if (iter.hasNext()) {
				TaskDetail element = (TaskDetail) iter.next();
				if ((element.getVerifier() != null)
						&& (element.getVerifier().equals(verifier))) {
					element.addPeriodTime(period);
				}

			} else {
				return true;
			}

		}

	}

	public String getTaskId() {
		return taskId;
	}

	public String getAdAppId() {
		return adAppId;
	}

	public String getAdAppName() {
		return adAppName;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getActiveDate() {
		return activeDate;
	}

	public long getRequestDate() {
		return requestDate;
	}

	public int getEffectiveDays() {
		return effectiveDays;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public String getTip() {
		return tip;
	}

	public int getTotalPeriod() {
		return totalPeriod;
	}

	public int getCompletedPeriod() {
		return completedPeriod;
	}

	/**
	 * Any required detail that is not done makes this false. After that, a total period above
	 * TotalTime is enough. Otherwise every detail must be done, and with no details the task is
	 * never complete.
	 */
	public boolean isCompleted() {
		Collection collection = details.values();
		if (collection.size() > 0) {
			Iterator iter = collection.iterator();
			boolean requiredDone = true;
			while (iter.hasNext()) {
				TaskDetail detail = (TaskDetail) iter.next();
				if (!detail.isRequired())
					continue;
				if (!(detail.isDone())) {
					requiredDone = false;
					break;
				}
			}
			if (!requiredDone)
				return false;
		}

		if (totalPeriod > totalTime)
			return true;
		if (collection.size() == 0)
			return false;
		// every detail has to be done
		Iterator iter = collection.iterator();
		while (iter.hasNext()) {
			if (!((TaskDetail) iter.next()).isDone())
				return false;
		}
		return true;
	}

	/**
	 * Snapshots the current totals as committed, so later reports count only new time.
	 */
	public void commitPeriod() {
		completedPeriod = totalPeriod;
		Iterator iter = details.values().iterator();
		while (iter.hasNext()) {
			TaskDetail detail = (TaskDetail) iter.next();
			detail.setCommittedPeriod(detail.getPeriodTime());
		}
	}

	/**
	 * Returns null if any field cannot be stored.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("TaskRequestID", taskRequestId);
			json.put("TaskID", taskId);
			json.put("AdAppID", adAppId);
			json.put("AdAppName", adAppName);
			json.put("PackageName", packageName);
			json.put("TaskType", taskType);
			json.put("ActiveDate", activeDate);
			json.put("RequestDate", requestDate);
			json.put("EffectiveDays", effectiveDays);
			json.put("DownloadUrl", downloadUrl);
			json.put("TotalTime", totalTime);
			json.put("DelayTime", delayTime);
			json.put("Tip", tip);

			JSONArray jArray = new JSONArray();
			Iterator iter = details.values().iterator();
			while (iter.hasNext()) {
				jArray.put(((TaskDetail) iter.next()).toJson());
			}

			json.put("Detail", jArray);

		} catch (JSONException e) {
			return null;
		}

		return json;
	}

	public JSONObject toPeriodJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("PackageName", packageName);
			json.put("TotalPeriod", totalPeriod);

			JSONArray jArray = new JSONArray();
			Iterator iter = details.values().iterator();
			while (iter.hasNext()) {

				TaskDetail detail = (TaskDetail) iter.next();

				JSONObject dJson = new JSONObject();
				dJson.put("Verifier", detail.getVerifier());
				dJson.put("PeriodTime", detail.getPeriodTime());

				jArray.put(dJson);
			}

			json.put("DetailPeriod", jArray);
		} catch (JSONException e) {
			return null;
		}
		return json;
	}

}

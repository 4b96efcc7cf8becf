package com.EVTALIA.score;

/**
 * Task counts from the sign-in job, as integer strings.
 */
public class TaskInfo {
	/**
	 * Stays "0" until SignJob stores the server's counts.
	 */
	public static String newTaskCount = "0";
	public static String signTaskCount = "0";
}

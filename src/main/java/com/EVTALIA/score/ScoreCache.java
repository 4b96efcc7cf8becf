package com.EVTALIA.score;

/**
 * The last reply of a ScoreRequestTask (download and click reports).
 */
public class ScoreCache {
	/**
	 * Static, so one value per process, overwritten by each reply.
	 */
	public static String cachedResult;
}

package com.EVTALIA.score;

/**
 * Receives the user's points from ScoreManager.queryScore.
 */
public interface ScoreManagers {
	/**
	 * Takes the total as a double, so callers must not assume a whole number.
	 */
	void query(double points);
}

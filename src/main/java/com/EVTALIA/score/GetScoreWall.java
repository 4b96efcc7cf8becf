/*
 * Opens ScoreActivity from the given context and keeps that context in a public field.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;

public class GetScoreWall {
	public Context context;
	public void get(Context context)
	{
		Intent intent = new Intent(context, ScoreActivity.class);
		this.context = context;
		this.context.startActivity(intent);
	}
}

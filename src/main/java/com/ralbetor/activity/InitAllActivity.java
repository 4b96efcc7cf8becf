/*
 * Reads the "userid" extra from its intent and discards it, with nothing else set up or shown.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;

public class InitAllActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getStringExtra("userid");
	}
	
}

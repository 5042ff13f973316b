/*
 * Finishes in onCreate without showing anything, so starting it on a cleared task leaves the app
 * with no screens.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started on top of a cleared task to close the app: it finishes at once.
 */
public class Exiter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

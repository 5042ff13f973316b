/*
 * Runs the app from its splash screen as a test, then prints the simple class name of the first
 * screen it opens and every visible, non-empty text found by walking that screen's view tree depth
 * first.
 */
package com.telbeto.telbeto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The README's start command: the stand-in web service, then SplashScreen as the launcher starts
 * it; prints the screen that it opens and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		Activity screen = startApp();
		System.out.println("Opened " + screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private void print(View view) {
		// A view is checked before its children are walked, so texts print in layout order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

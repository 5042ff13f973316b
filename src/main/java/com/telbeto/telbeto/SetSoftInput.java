/*
 * Sets the window's soft-keyboard mode: type "comment" resizes the layout above the keyboard, any
 * other value pans it; type must be non-null.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.view.WindowManager;

public class SetSoftInput {
	 private static Activity mActivity;
	public static void getSoftInput(String type,Activity act) {
		mActivity=act;
		if(type.equals("comment"))
		{
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		}
		else
		{
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		

	}

}

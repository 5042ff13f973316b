/*
 * Resets or refreshes the fragments of a support FragmentActivity and stores it in mActivity:
 * removeView pops the whole back stack, and callResumeView calls onResume on the first fragment
 * the manager lists.
 */
package com.telbeto.telbeto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class RestarView {
	public  static FragmentActivity mActivity;

	public static void removeView(FragmentActivity activity) {
		mActivity=activity;		
		FragmentManager fm = mActivity.getSupportFragmentManager();
		
		if (fm != null) {
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	
		
	}

	public static void callResumeView(FragmentActivity activity) {
		  mActivity=activity;
		    FragmentManager fm = mActivity.getSupportFragmentManager();
			if(fm!=null)
			{
			Fragment frg = fm.getFragments().get(0);
			frg.onResume();
			}
	
	}

}

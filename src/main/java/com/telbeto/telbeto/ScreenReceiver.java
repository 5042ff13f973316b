/*
 * Keeps a static flag of whether the last screen broadcast was screen-on; other broadcasts leave
 * it unchanged.
 */
package com.telbeto.telbeto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes that the screen was turned on, so the feed refreshes when the person comes back.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Starts false, and stays false until a screen-on broadcast reaches this receiver.
	 */
	public static boolean wasScreenOn = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}

/*
 * Builds a plain Dialog whose content is a vertical layout with a spinner above the message. It
 * shows the dialog at once and returns it, so the caller can dismiss it when its request ends.
 * showRequest is the same call without a cancel listener.
 */
package com.telbeto.telbeto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog shown while a request runs: a spinner and a message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		layout.addView(spinner);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// Shown before returning, so callers get a dialog already on screen and need only dismiss
		// it.
		dialog.show();
		return dialog;
	}

	public static ProgressHUD showRequest(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return show(context, message, indeterminate, cancelable, null);
	}
}

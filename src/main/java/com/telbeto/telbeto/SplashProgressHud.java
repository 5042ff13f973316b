/*
 * Follows the same show pattern as ProgressHUD but with only a spinner as content. The message
 * becomes the spinner's content description, so accessibility services read it, but it is not
 * drawn.
 */
package com.telbeto.telbeto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.widget.ProgressBar;

/**
 * The splash screen's wait dialog: a spinner only.
 */
public class SplashProgressHud extends Dialog {

	public SplashProgressHud(Context context) {
		super(context);
	}

	public static SplashProgressHud show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		SplashProgressHud dialog = new SplashProgressHud(context);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		spinner.setContentDescription(message);
		dialog.setContentView(spinner);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}

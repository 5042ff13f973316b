/*
 * Callback for a tapped link, given the view and the clicked text.
 */
package com.telbeto.telbeto;

import android.view.View;

public interface TextLinkClickListener {

		 public void onTextLinkClick(View textView,String clickedString);

		}

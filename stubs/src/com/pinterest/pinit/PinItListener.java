// Stand-in for the Pinterest Pin It SDK's com.pinterest.pinit.PinItListener (served by no registry):
// the callbacks PinIt.doPinIt reports to.
package com.pinterest.pinit;

public class PinItListener {

	public void onComplete(boolean completed) {
	}

	public void onException(Exception e) {
	}
}

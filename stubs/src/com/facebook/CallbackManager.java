// Stand-in for the Facebook SDK's com.facebook.CallbackManager (served by no registry). The stand-in
// login answers at once, so no activity result ever carries a Facebook reply.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false; the SDK's is true for results it handled.
					return false;
				}
			};
		}
	}
}

/*
 * Robolectric shadows for the tab screens. Host, Screen and Spec declare no methods, so the
 * classes they shadow run their own code. Tabs replaces the LocalActivityManager calls: it builds
 * each tab's activity once through Robolectric and returns its window.
 */
package com.telbeto.telbeto;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Robolectric's own TabHost and TabActivity shadows keep tabs in a list and adds no tab views, and the platform's
 * LocalActivityManager can't launch activities here. These shadows let the real TabHost run and
 * start each tab's activity through Robolectric, so the tab screens work as on a device.
 */
public class RealTabHost {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabActivity.class)
	public static class Screen extends ShadowActivityGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Tabs {
		/**
		 * Activities by tab id. A tab that is selected again gets the same instance back, so its
		 * state lasts across tab switches.
		 */
		private final Map<String, Activity> started = new HashMap<>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Moved to the resumed state in the same order the system uses; postCreate gets no
				// saved state.
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			// The caller receives the activity's window to show as the tab's content.
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// The last activity started or selected again; null before any tab has started.
			return current;
		}
	}
}

/*
 * Base class for More tab tests, holding the state its subclasses share. more() starts the app
 * signed in through AppHost and stores the More activity in a field, which top() and click() then
 * use, so more() must be called first. The static Constant.isMoreChange flag is cleared before
 * each test.
 */
package com.telbeto.myaccountview;

import static com.telbeto.telbeto.SignInTest.popup;
import static com.telbeto.telbeto.SignInTest.text;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;

import android.app.TabActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

/** Base of the More tab's tests: the app started signed in, on the More tab. */
public abstract class MoreTab extends AppHost {

	/**
	 * Set by more() and replaced on every call, so views found before a restart belong to the old
	 * activity.
	 */
	protected MyAccountFragmentScreen more;

	@Before
	public void noPendingChange() {
		// The flag is static, so without this a value from an earlier test would carry over.
		Constant.isMoreChange = false;
	}

	/** Starts the app signed in, opens the More tab and waits for the summary and its picture. */
	protected void more(boolean star, String id) {
		TabActivity tabs = (TabActivity) startApp(star, id);
		// Child 3 of the tab widget is the More tab.
		tabs.getTabWidget().getChildAt(3).performClick();
		more = (MyAccountFragmentScreen) tabs.getLocalActivityManager().getCurrentActivity();
		top();
		ImageView picture = more.findViewById(R.id.more_profilepicimageView);
		// Waits for the name to be filled in and for the picture to be anything other than the
		// noimage_star placeholder.
		waitFor(() -> text(more, R.id.more_txtfanName).length() > 0 && picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.noimage_star);
	}

	/** The fragment on top in the More tab, once the pending changes are done. */
	protected Fragment top() {
		FragmentManager manager = more.getSupportFragmentManager();
		manager.executePendingTransactions();
		// The last fragment in the manager's list is taken as the one on top.
		return manager.getFragments().get(manager.getFragments().size() - 1);
	}

	protected void click(int id) {
		more.findViewById(id).performClick();
	}

	protected static void popupClick(int id) {
		popup().getContentView().findViewById(id).performClick();
	}
}

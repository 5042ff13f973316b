/*
 * Tests for the More tab's follower and following lists, run against the service's Store. Each
 * test seeds accounts and follow links in the Store, opens the More tab through MoreTab.more, taps
 * a counter and works with the EndlessListView the follower screen shows. The list helper is the
 * shared path: it opens the screen, checks the header, waits for the adapter and lays the list
 * out. The tests then check paging, which screen a row opens, going back, and that a reply
 * arriving after the screen was left is ignored.
 */
package com.telbeto.followerview;

import static com.telbeto.telbeto.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.GridView;

import com.telbeto.myaccountview.MoreTab;
import com.telbeto.myaccountview.MyAccountView;
import com.telbeto.awardview.AchivmentScreen;
import com.telbeto.starview.AboutMeScreen;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.userintroview.UserIntroScreen;

import standin.Store;

/** Followers and following from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowerScreenTest extends MoreTab {

	/** Opens the More tab, taps the counter, and returns the list it shows once loaded and laid out. */
	private EndlessListView list(boolean star, String id, int counter, String header) {
		more(star, id);
		click(counter);
		// Runs the pending fragment transaction so the follower screen is attached before its
		// header is read.
		top();
		assertEquals(header, text(more, R.id.follower_header_text));
		EndlessListView list = more.findViewById(R.id.follower_listview);
		// The adapter is set only once the first reply has arrived, so reading the count earlier
		// would fail.
		waitFor(() -> list.getAdapter() != null);
		// A list that has never been laid out has no children, so getChildAt would return null and
		// no row could be clicked.
		layout(list);
		return list;
	}

	private static void layout(View view) {
		// Fixed EXACTLY specs give the list the same 480x800 size on every run, whatever display
		// Robolectric reports.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static FollowerItem item(EndlessListView list, int position) {
		return (FollowerItem) list.getItemAtPosition(position);
	}

	@Test
	public void followersOfAStarPageByTwentyAndARowOpensTheFan() {
		Store store = service.store();
		// Seeds 22 fans, ids 200 to 221, each following star 11, so the list later holds 25 rows:
		// a first page of 20, then 5 more.
		for (int id = 200; id < 222; id++) {
			Store.Account fan = new Store.Account();
			fan.id = id;
			fan.last = "" + id;
			store.accounts.put(id, fan);
			// follows maps a follower id to the ids it follows; the LinkedHashSet keeps them in
			// insertion order.
			store.follows.computeIfAbsent(id, k -> new LinkedHashSet<Integer>()).add(11);
		}
		EndlessListView list = list(true, "11", R.id.more_followinglayout, "FOLLOWERS");
		assertEquals(20, list.getAdapter().getCount());
		// Selecting row 19, the last of the first page, and laying out again makes the list ask
		// for the next page.
		list.setSelection(19);
		layout(list);
		waitFor(() -> list.getAdapter().getCount() == 25);
		// Row 24 is the last row after paging, and the test expects the last seeded fan there.
		assertEquals("221", item(list, 24).getUserLastName());

		list.setSelection(0);
		layout(list);
		assertEquals("Alice", item(list, 0).getUserFirstName());
		list.getChildAt(0).performClick();
		assertTrue(top() instanceof UserIntroScreen);
		// Fan rows open UserIntroScreen with the follower's id, here account 1.
		assertEquals("1", top().getArguments().getString("FollowerId"));
		// Back is pressed only after the latest dialog is gone, so the press reaches the fragment
		// stack.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		more.onBackPressed();
		assertTrue(top() instanceof FollowerScreen);
		more.onBackPressed();
		assertTrue(top() instanceof MyAccountView);
		// Back on the summary, the followers counter refreshes to the new total of 25.
		waitFor(() -> text(more, R.id.more_txtfollowing).equals("25"));
	}

	@Test
	public void followingOfAFanAndOfAStar() {
		// The static adapter is cleared so the wait below sees the one the new StarDetailScreen
		// sets, not one left by an earlier test.
		StarDetailScreen.adapter = null;
		EndlessListView list = list(false, "1", R.id.more_followinglayout, "FOLLOWING");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Maya", item(list, 0).getStarFirstName());
		list.getChildAt(0).performClick();
		assertTrue(top() instanceof StarDetailScreen);
		assertEquals("11", top().getArguments().getString("StarDetailId"));
		waitFor(() -> StarDetailScreen.adapter != null);
		click(R.id.listviewheader_aboutme_icon);
		assertTrue(top() instanceof AboutMeScreen);
		GridView awards = more.findViewById(R.id.aboutme_award_gridview);
		waitFor(() -> awards.getAdapter() != null);
		// getView builds the first award cell directly, because the grid has not been laid out.
		awards.getAdapter().getView(0, null, awards).performClick();
		assertTrue(top() instanceof AchivmentScreen);

		// Star 12 reaches its following list through the share counter; more() restarts the app as
		// that account.
		list = list(true, "12", R.id.more_sharelayout, "FOLLOWING");
		assertEquals("Maya", item(list, 0).getStarFirstName());
	}

	@Test
	public void aListLeftDuringItsFirstLoadIgnoresTheLateReply() {
		// A thread-safe list, because the finished-request listener and the waiting check may run
		// on different threads.
		List<String> answered = new CopyOnWriteArrayList<String>();
		TelbeTo.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
		more(true, "12");
		for (int counter : new int[] { R.id.more_followinglayout, R.id.more_sharelayout }) {
			answered.clear();
			click(counter);
			top();
			// Back is pressed at once, before the list's first request has finished.
			more.onBackPressed();
			assertTrue(top() instanceof MyAccountView);
			// The loop goes on only after a request whose URL contains "follow" has finished, so
			// the late reply lands while the screen is gone.
			waitFor(() -> answered.toString().contains("follow"));
		}
	}
}

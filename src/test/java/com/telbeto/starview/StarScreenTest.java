/*
 * Robolectric tests of the Star tab. They cover the four tab icons, tapping a tab again, filtering
 * the star grid, the notice on first run, following and unfollowing from a tile, and My Stars
 * under More. The public static helpers reset, tab, loaded and tile are also used by
 * StarDetailScreenTest. reset clears static flags on the tab screens and on Constant, which would
 * otherwise carry state from one test into the next.
 */
package com.telbeto.starview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.TabActivity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;

/** The Star tab: the tabs, the star list, following from a tile and My Stars. */
@RunWith(RobolectricTestRunner.class)
public class StarScreenTest extends AppHost {

	@Before
	public void resetStatics() {
		reset();
	}

	public static void reset() {
		FanTabScreen.isNull = false;
		StarTabScreen.isNull = false;
		Constant.isStarFollowChange = false;
		StarFragmentScreen.isReStar = false;
	}

	/** Taps the tab and returns its activity. */
	public static FragmentActivity tab(TabActivity tabs, int index) {
		tabs.getTabWidget().getChildAt(index).performClick();
		// Clicking a tab changes the LocalActivityManager's current activity, so that activity is
		// the screen of the tab just tapped.
		return (FragmentActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	public static GridView loaded(FragmentActivity screen, int id) {
		screen.getSupportFragmentManager().executePendingTransactions();
		GridView grid = screen.findViewById(id);
		// This waits for an adapter with at least one item. A grid that stays empty makes the wait
		// fail.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** The grid tile of the star with this upper-case name. */
	public static View tile(GridView grid, String name) {
		// Idling lets the grid lay out its children. Only the tiles that were laid out are
		// searched, and a missing name throws an AssertionError.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name(grid.getChildAt(i)).equals(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	static String name(View tile) {
		return ((TextView) tile.findViewById(R.id.starscreen_starname)).getText().toString();
	}

	static String followers(View tile) {
		return ((TextView) tile.findViewById(R.id.starscreen_txtfollowers)).getText().toString();
	}

	@Test
	public void tabsShowTheirIconsAndTappingTheStarTabAgainRefreshesIt() {
		int[] icons = { R.drawable.tab_post, R.drawable.tab_star, R.drawable.tab_tranding, R.drawable.tab_more };
		TabActivity starTabs = (TabActivity) startApp(true, "11");
		// Clearing the preferences signs the star out, so the next startApp signs in as fan 1 and
		// both tab bars can be checked.
		prefs().edit().clear().commit();
		TabActivity tabs = (TabActivity) startApp(false, "1");
		for (TabActivity t : new TabActivity[] { starTabs, tabs }) {
			TabWidget widget = t.getTabWidget();
			assertEquals(4, widget.getTabCount());
			for (int i = 0; i < 4; i++) {
				ImageView icon = widget.getChildAt(i).findViewById(R.id.icon);
				assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
		for (int i = 0; i < 4; i++) {
			// Each tab is tapped twice to go through the tap-again path.
			tab(tabs, i);
			tab(tabs, i);
		}
		FragmentActivity star = tab(tabs, 1);
		GridView grid = loaded(star, R.id.star_gridview);
		tile(grid, "NINA PARK").performClick();
		star.getSupportFragmentManager().executePendingTransactions();
		// The tile tap pushed the star's page onto the back stack.
		assertEquals(1, star.getSupportFragmentManager().getBackStackEntryCount());

		service.store().follows.get(2).add(13);
		tab(tabs, 1);
		star.getSupportFragmentManager().executePendingTransactions();
		// Tapping the Star tab again empties the back stack and reloads the grid. The reload shows
		// the new follower that Bob's follow added to Nina.
		assertEquals(0, star.getSupportFragmentManager().getBackStackEntryCount());
		waitFor(() -> followers(tile(grid, "NINA PARK")).equals("1"));
	}

	@Test
	public void starListFilterAndFirstRunNotice() {
		TabActivity tabs = (TabActivity) startApp(false, "3");
		// Fan 3 signs in with nothing to show. The isNull flag then set leads the Star tab to show
		// the first-run notice.
		waitFor(() -> FanTabScreen.isNull);
		FragmentActivity star = tab(tabs, 1);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("The wait is over. Follow your stars to stay connected and updated!!",
				((TextView) notice.findViewById(R.id.btn_popup_msg)).getText().toString());
		EditText search = star.findViewById(R.id.edit_searchtextview);
		search.setText("NI");
		// While the notice is open the grid has no stars, so filtering finds nothing.
		assertEquals(0, ((GridView) star.findViewById(R.id.star_gridview)).getAdapter().getCount());
		search.setText("");
		notice.findViewById(R.id.btn_popup_ok).performClick();
		GridView grid = loaded(star, R.id.star_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// A "no" tag on the follow button marks a star the fan does not follow.
		assertEquals("no", tile(grid, "MAYA RIVERS").findViewById(R.id.starscreen_followbtn).getTag());

		// The search box is given focus before this filter runs. Here "NI" narrows the four stars
		// to Nina, and the search button shows all four again.
		shadowOf(star).setCurrentFocus(search);
		search.setText("NI");
		assertEquals(1, grid.getAdapter().getCount());
		tile(grid, "NINA PARK");
		star.findViewById(R.id.btn_search_imagebutton).performClick();
		assertEquals(4, grid.getAdapter().getCount());

		// The Star tab tapped again reloads the list; a reload that fails keeps the stars shown.
		service.store().accounts.put(99, null);
		tab(tabs, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		service.store().accounts.remove(99);
		search.setText("NI");
		assertEquals(1, grid.getAdapter().getCount());
		star.findViewById(R.id.btn_search_imagebutton).performClick();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void followAndUnfollowFromATile() {
		TabActivity tabs = (TabActivity) startApp(true, "11");
		FragmentActivity star = tab(tabs, 1);
		GridView grid = loaded(star, R.id.star_gridview);
		// Star 11 sees the other three stars.
		assertEquals(3, grid.getAdapter().getCount());
		View nina = tile(grid, "NINA PARK");
		nina.findViewById(R.id.starscreen_followbtn).performClick();
		// The follower count changes on the tile at once. The store is updated later, so the test
		// waits for it.
		assertEquals("1", followers(nina));
		waitFor(() -> service.store().follows.get(11).contains(13));
		FragmentActivity more = tab(tabs, 3);
		more.findViewById(R.id.mystarview).performClick();
		tile(loaded(more, R.id.mystar_gridview), "NINA PARK");

		prefs().edit().clear().commit();
		// Fan 1 unfollows Maya from her tile, so her count drops to 2 and her tag becomes "no".
		View maya = tile(loaded(tab((TabActivity) startApp(false, "1"), 1), R.id.star_gridview), "MAYA RIVERS");
		maya.findViewById(R.id.starscreen_followbtn).performClick();
		assertEquals("2", followers(maya));
		assertEquals("no", maya.findViewById(R.id.starscreen_followbtn).getTag());
		waitFor(() -> !service.store().follows.get(1).contains(11));
	}

	@Test
	public void myStarsListsTheFollowedStarsAndUnfollowReloadsIt() {
		FragmentActivity more = tab((TabActivity) startApp(false, "1"), 3);
		more.findViewById(R.id.mystarview).performClick();
		GridView grid = loaded(more, R.id.mystar_gridview);
		// Fan 1 follows Maya and Leo. Unfollowing Maya here reloads My Stars, which leaves only
		// Leo.
		assertEquals(2, grid.getAdapter().getCount());
		tile(grid, "MAYA RIVERS").findViewById(R.id.starscreen_followbtn).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("LEO GRANT", name(grid.getChildAt(0)));
		assertTrue(!service.store().follows.get(1).contains(11));

		// Left again before the list answers: the answer finds the screen gone.
		more.getSupportFragmentManager().popBackStackImmediate();
		more.findViewById(R.id.mystarview).performClick();
		more.getSupportFragmentManager().executePendingTransactions();
		// The loading dialog is cancelled and the screen popped before the list answers. Waiting
		// 500 ms of wall-clock time lets that answer arrive.
		ShadowDialog.getLatestDialog().cancel();
		more.getSupportFragmentManager().popBackStackImmediate();
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
	}
}

/*
 * Tests the fan side's trending tab. Its four pager pages are filled from the service, hashtag and
 * star detail screens are pushed over the pager, hot posts hold links, and the tab refreshes after
 * a re-tap or a comment. The pages are held in static fields and the screens keep static flags,
 * which last across tests in the same class loader, so resetStatics puts them back before each
 * test. openTab drives the app to the tab through the tab host and waits for the pager's adapter;
 * later checks read list rows, the header text and the fragment back stack.
 */
package com.telbeto.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.postfeedview.FeedHost;
import com.telbeto.postfeedview.PostFeedItem;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Exiter;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class TrendingScreenTest extends AppHost {

	/**
	 * Set by openTab and read by the helpers below.
	 */
	private TabActivity tabs;
	private TrendingFragmentScreen trend;
	private ViewPager pager;

	@Before
	public void resetStatics() {
		for (Class<?> page : new Class<?>[] { TrendView.class, CelebHotsPostView.class, TopStarView.class, RecentCelebView.class }) {
			// Each page class keeps a static instance; clearing it keeps a page from an earlier
			// test from being reused here.
			ReflectionHelpers.setStaticField(page, "instance", null);
		}
		TrendingFragmentScreen.isFirstTime = true;
		TrendingFragmentScreen.isTrendingResume = false;
		TrendingScreen.currentPage = 0;
		CelebHotsPostView.isHyperLinkClick = false;
		HASTagPostView.isHyperLinkClick = false;
		WriteCommentScreen.isCommentInsert = false;
		WriteCommentScreen.isBack = false;
	}

	/** The fan alice opens the app and taps the Tranding tab. */
	private void openTab() {
		tabs = (TabActivity) startApp(false, "1");
		// Tab index 2 is the trending tab, and getCurrentActivity returns the activity it started.
		tabs.getTabWidget().getChildAt(2).performClick();
		trend = (TrendingFragmentScreen) tabs.getLocalActivityManager().getCurrentActivity();
		pager = trend.findViewById(R.id.trendingViewPager);
		// Waits until the pager has an adapter, then idles so the pages it adds are laid out.
		waitFor(() -> pager.getAdapter() != null);
		ShadowLooper.idleMainLooper();
	}

	private void swipeTo(int page) {
		pager.setCurrentItem(page);
		// Idled so the page change and its header update run before the checks.
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(Fragment page) {
		return page.getView().findViewById(R.id.trendingpager_listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(ListView list, int row, int id) {
		return text(list.getChildAt(row), id);
	}

	private String header() {
		return text(trend.getWindow().getDecorView(), R.id.header_text);
	}

	/** The screen that the tab added over the pager, and the name it was stacked under. */
	private Fragment pushed(String name) {
		// Pending commits run first, so the count includes the latest push.
		trend.getSupportFragmentManager().executePendingTransactions();
		int n = trend.getSupportFragmentManager().getBackStackEntryCount();
		// The newest back stack entry must carry the name, and the fragment just added is the last
		// one in the manager's list.
		assertEquals(name, trend.getSupportFragmentManager().getBackStackEntryAt(n - 1).getName());
		List<Fragment> added = trend.getSupportFragmentManager().getFragments();
		return added.get(added.size() - 1);
	}

	@Test
	public void oneCallFillsTheFourPages() {
		openTab();
		assertEquals("TRENDING", header());
		ListView tags = list(TrendView.newInstance());
		// Three tags and four hot posts come from the data the service holds after reset.
		assertEquals(3, tags.getCount());
		assertEquals("#music", text(tags, 0, R.id.trend_name));
		swipeTo(1);
		assertEquals("CELEBS HOTSPOT", header());
		ListView posts = list(CelebHotsPostView.newInstance());
		assertEquals(4, posts.getCount());
		// the most liked and commented post first
		assertEquals("Hello fans! New song out now #music #tour", text(posts, 0, R.id.post_row_text));
		swipeTo(2);
		assertEquals("TOP STARS", header());
		assertEquals("Maya Rivers", text(list(TopStarView.newInstance()), 0, R.id.trandingheader_starname));
		assertEquals("Lives In Los Angeles", text(list(TopStarView.newInstance()), 0, R.id.trandingheader_starlivesin));
		swipeTo(3);
		assertEquals("RECENTLY ROLLED-IN", header());
		assertEquals("Omar Reyes", text(list(RecentCelebView.newInstance()), 0, R.id.trandingheader_starname));
		// On page index 3 the fourth dot uses dot_h and the first dot the plain one.
		assertEquals(R.drawable.dot_h, shadowOf(trend.findViewById(R.id.imgview4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot, shadowOf(trend.findViewById(R.id.imgview1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anAnswerAfterTheScreenIsGoneIsDropped() {
		tabs = (TabActivity) startApp(false, "1");
		tabs.getTabWidget().getChildAt(2).performClick();
		trend = (TrendingFragmentScreen) tabs.getLocalActivityManager().getCurrentActivity();
		pager = trend.findViewById(R.id.trendingViewPager);
		// The screen is destroyed before any answer arrives. The looper then runs for about a
		// second in 20 ms slices, so a late answer would be delivered, and the pager must stay
		// without an adapter.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(trend);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertEquals(null, pager.getAdapter());
	}

	@Test
	public void aHashtagOpensItsPosts() {
		openTab();
		list(TrendView.newInstance()).getChildAt(0).performClick();
		assertTrue(pushed("HASTagPostScreen") instanceof HASTagPostView);
		ListView posts = HASTagPostView.postListView.getRefreshableView();
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(2, posts.getAdapter().getCount());
		// The header shows the tag in upper case, without its #.
		assertEquals("Backstage #music", ((PostFeedItem) posts.getAdapter().getItem(0)).getPostText());
		assertEquals("MUSIC", HASTagPostView.txtheader.getText().toString());
		// Back pops the hashtag screen and leaves the back stack empty.
		trend.onBackPressed();
		trend.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, trend.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aTagLeftWhileLoadingIsDroppedAndATagThatNeedsEncodingKeepsItsPostsOnRefresh() {
		// A post whose tag has a non-ASCII letter, so its hashtag request URL must be
		// percent-encoded.
		service.store().call("addpost", Map.of("star_id", "13", "post", "Dinner", "hashtage", "café"),
				Collections.<String, Store.Upload>emptyMap());
		List<String> answered = new CopyOnWriteArrayList<String>();
		// Records the URL of each finished request. Requests may finish on other threads, hence
		// the copy-on-write list.
		TelbeTo.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
		openTab();
		ListView tags = list(TrendView.newInstance());
		View cafe = null;
		// Finds the #café row by its text. If the row is missing, cafe stays null and the click
		// below throws.
		for (int i = 0; i < tags.getChildCount(); i++) {
			cafe = text(tags, i, R.id.trend_name).equals("#café") ? tags.getChildAt(i) : cafe;
		}
		cafe.performClick();
		pushed("HASTagPostScreen");
		// Back is pressed before the tag's posts arrive, and the wait lets that answer finish
		// after the screen is gone.
		trend.onBackPressed();
		trend.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> answered.toString().contains("hashtag"));

		// Opened again, the tag must show exactly its one post.
		cafe.performClick();
		pushed("HASTagPostScreen");
		ListView posts = HASTagPostView.postListView.getRefreshableView();
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(1, posts.getAdapter().getCount());
		answered.clear();
		// A pull to refresh reloads the same tag: the count stays one, and the stored tag name
		// keeps its accented form.
		FeedHost.pull(HASTagPostView.postListView, true);
		waitFor(() -> answered.toString().contains("hashtag"));
		assertEquals(1, posts.getAdapter().getCount());
		assertEquals("café", HASTagPostView.strTagName);
	}

	@Test
	public void aLinkInAHotPostOpensItsPageAndBackLeavesIt() {
		service.store().call("addpost", Map.of("star_id", "12", "post", "Tickets at http://example.com/tour"),
				Collections.<String, Store.Upload>emptyMap());
		// The added likes put the post with the link first in the hot list, which the caption
		// below relies on.
		service.store().posts.get(5).likes.addAll(List.of(1, 2, 3));
		openTab();
		swipeTo(1);
		TextView caption = list(CelebHotsPostView.newInstance()).getChildAt(0).findViewById(R.id.post_row_text);
		Spanned spans = (Spanned) caption.getText();
		// Clicks the first link span in the top hot post's caption, which loads the link in the
		// web view and shows the back button.
		spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(caption);
		assertEquals("http://example.com/tour", shadowOf(CelebHotsPostView.postWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, CelebHotsPostView.postWebViewLayout.getVisibility());
		assertEquals("Leo Grant", header());
		assertEquals(View.VISIBLE, trend.findViewById(R.id.btn_back).getVisibility());
		// leaving the app pauses the page, and coming back runs it again
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(trend);
		assertTrue(shadowOf(CelebHotsPostView.postWebView).wasOnPauseCalled());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(trend);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(CelebHotsPostView.postWebView).wasOnResumeCalled());
		// The link is opened again, so that the Back below closes it.
		spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(caption);

		trend.onBackPressed();
		// Back closes the link: the flag clears, the web view hides, the list shows, and the
		// header and back button are restored.
		assertFalse(CelebHotsPostView.isHyperLinkClick);
		assertEquals(View.GONE, CelebHotsPostView.postWebViewLayout.getVisibility());
		assertEquals(View.VISIBLE, CelebHotsPostView.trandingList.getVisibility());
		assertEquals("CELEBS HOTSPOT", header());
		assertEquals(View.GONE, trend.findViewById(R.id.btn_back).getVisibility());

		// swiped off the link's page, Back still closes the link, and the header stays the page's
		spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(caption);
		// Swiping away leaves the link open. Back must still close it without replacing the new
		// page's header.
		swipeTo(2);
		trend.onBackPressed();
		assertFalse(CelebHotsPostView.isHyperLinkClick);
		assertEquals(View.VISIBLE, CelebHotsPostView.trandingList.getVisibility());
		assertEquals("TOP STARS", header());

		// closed with a link open (as signing out does) and started again, the tab opens on its lists
		spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(caption);
		// The whole tab screen is destroyed with the link open, then the app is started again.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(tabs);
		shadowOf(trend).clearNextStartedActivities();
		openTab();
		assertFalse(CelebHotsPostView.isHyperLinkClick);
		assertEquals("TRENDING", header());
	}

	@Test
	public void aTopOrRecentStarOpensTheirProfile() {
		openTab();
		swipeTo(2);
		// The first top star opens a StarDetailScreen, stacked under DetailScreen.
		list(TopStarView.newInstance()).getChildAt(0).performClick();
		Fragment detail = pushed("DetailScreen");
		assertTrue(detail instanceof StarDetailScreen);
		assertEquals("MAYA RIVERS", text(detail.getView(), R.id.header_text));
		// Waits for the detail's loading dialog to close before going back.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		trend.onBackPressed();
		trend.getSupportFragmentManager().executePendingTransactions();
		swipeTo(3);
		list(RecentCelebView.newInstance()).getChildAt(0).performClick();
		assertEquals("OMAR REYES", text(pushed("DetailScreen").getView(), R.id.header_text));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theTabRefreshesAfterACommentOrAReTapAndBackAtItsRootAsksToExit() {
		openTab();
		// a re-tap shows what the service holds now
		service.store().call("addpost", Map.of("star_id", "13", "post", "Show #dance"), Collections.<String, Store.Upload>emptyMap());
		service.store().call("addpost", Map.of("star_id", "13", "post", "More #dance"), Collections.<String, Store.Upload>emptyMap());
		tabs.getTabWidget().getChildAt(2).performClick();
		waitFor(() -> list(TrendView.newInstance()).getCount() == 4);

		// a comment on a hot post
		swipeTo(1);
		// The top hot post's comment button starts WriteCommentScreen. The tab is paused first, as
		// the system would do when the screen leaves.
		list(CelebHotsPostView.newInstance()).getChildAt(0).findViewById(R.id.post_row_comment).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(trend);
		WriteCommentScreen comment = (WriteCommentScreen) open(nextStarted(trend));
		((EditText) comment.findViewById(R.id.comment_edittext)).setText("Great!");
		comment.findViewById(R.id.comment_send).performClick();
		waitFor(() -> WriteCommentScreen.isCommentInsert);
		// The service's store must now hold the new comment, two in all on that post.
		assertEquals(2, service.store().posts.get(1).comments.size());
		comment.onBackPressed();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(trend);
		// the tab fetches twice (its own resume and the fragment's): both answers, then the jump to page 1
		waitFor(() -> !WriteCommentScreen.isCommentInsert && !ShadowDialog.getLatestDialog().isShowing());
		// Extra looper time, so work posted with a delay after the answers can run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("CELEBS HOTSPOT", header());
		// The refreshed row shows the new comment count.
		assertEquals("2", text(list(CelebHotsPostView.newInstance()), 0, R.id.post_row_commentcount));

		swipeTo(0);
		// On page 0 with nothing pushed, Back asks to exit; OK starts Exiter with the task
		// cleared.
		trend.onBackPressed();
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.btn_exit_ok).performClick();
		Intent exiter = nextStarted(trend);
		assertEquals(Exiter.class.getName(), exiter.getComponent().getClassName());
		assertTrue((exiter.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}

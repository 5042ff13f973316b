/*
 * Drives the Post tab of fans and stars through the tab host. It covers paging and refresh by pull
 * gestures, the first-run jump to the star tab, and follows made on another tab that fill an empty
 * feed. It also covers a star's inline editors and the reload on resume after
 * WriteCommentScreen.isCommentInsert or HASTagPostView.isPostLike has been set. Each test starts
 * the app, changes the service's store or a flag, then waits on the static adapter or tab index
 * that the screens expose.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.starview.StarScreenTest;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.JoinNowScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;

@RunWith(RobolectricTestRunner.class)
public class PostFeedScreenTest extends FeedHost {

	@Test
	public void fanFeedRefreshesAndLoadsMore() {
		// After opening, the adapter holds exactly these ten new posts of star 11, newest first.
		for (int i = 0; i < 10; i++) {
			addPost(11, "Post " + i, "text");
		}
		openFeed(false, "1");
		PostAdapter adapter = PostFeedScreen.adapter;
		assertEquals(10, adapter.getCount());
		// Post 9 was added last, so it has the largest id and heads the list.
		assertEquals("Post 9", adapter.getItem(0).getPostText());

		// A pull up at the end loads more. This brings three older posts from the store, for 13
		// rows, and the oldest is last at index 12.
		pull(PostFeedScreen.postListView, false);
		waitFor(() -> adapter.getCount() == 13);
		assertEquals("Hello fans! New song out now #music #tour", adapter.getItem(12).getPostText());

		addPost(12, "Fresh news", "text");
		// A pull down at the top refreshes. The post just added by star 12 comes first, making 14
		// rows.
		pull(PostFeedScreen.postListView, true);
		waitFor(() -> adapter.getCount() == 14);
		assertEquals("Fresh news", adapter.getItem(0).getPostText());
	}

	@Test
	public void newFanWithoutStarsGoesToTheStarTabAndShares() {
		// A first-time fan with no follows is sent to the star tab and started on a share. The
		// flag is cleared afterwards, so this happens only once.
		JoinNowScreen.isFirstTimeUser = true;
		TabActivity tabs = (TabActivity) startApp(false, "3");
		// The feed is taken by its tab tag, not through openFeed, because fan 3 follows no one and
		// the feed never gets an adapter to wait on.
		StarFeedActivity feed = (StarFeedActivity) tabs.getLocalActivityManager().getActivity("Post");
		waitFor(() -> FanTabScreen.tabHost.getCurrentTab() == 1);
		Intent share = nextStarted(feed);
		assertEquals(FacebookLoginScreen.class.getName(), share.getComponent().getClassName());
		assertEquals("Share", share.getStringExtra("cat"));
		assertFalse(JoinNowScreen.isFirstTimeUser);
	}

	@Test
	public void newFanFollowsLikesAPostPictureAndOpensThePostTab() {
		// Both are waited on below, so they are cleared first.
		StarScreenTest.reset();
		StarDetailScreen.adapter = null;
		TabActivity tabs = (TabActivity) startApp(false, "3");
		waitFor(() -> FanTabScreen.isNull); // the feed opened empty
		FragmentActivity screen = StarScreenTest.tab(tabs, 1);
		// The star tab opens with a popup, and its OK button closes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_ok).performClick();
		StarScreenTest.tile(StarScreenTest.loaded(screen, R.id.star_gridview), "MAYA RIVERS").performClick();
		// The tile tap commits the star's detail fragment, which only appears once pending
		// transactions run.
		screen.getSupportFragmentManager().executePendingTransactions();
		screen.findViewById(R.id.detail_btnfollowing).performClick();
		waitFor(() -> StarDetailScreen.adapter != null);
		// Following loads the star's posts into StarDetailScreen's adapter. The media area of row
		// 0 opens the picture full screen.
		row(StarDetailScreen.adapter, 0).findViewById(R.id.post_row_medialayout).performClick();
		StarGalleryFullScreen full = (StarGalleryFullScreen) open(nextStarted(screen));
		full.findViewById(R.id.gallery_full_likebtn).performClick();
		// Fan 3's like appears as id 3 in the likes of post 2 in the store.
		waitFor(() -> service.store().posts.get(2).likes.contains(3));
		full.findViewById(R.id.btn_back).performClick();
		// Back from the full screen, the tab screens resume.
		StarFeedActivity feed = (StarFeedActivity) tabs.getLocalActivityManager().getActivity("Post");
		// Pausing and resuming the feed makes it reload. Now that fan 3 follows a star, the reload
		// brings two posts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		StarScreenTest.tab(tabs, 0);
		waitFor(() -> PostFeedScreen.adapter != null && PostFeedScreen.adapter.getCount() == 2);
	}

	@Test
	public void starEditsOwnPostsUnderTheQuickReturnHeader() {
		addPost(11, "My clip", "video");
		StarFeedActivity feed = openFeed(true, "11");
		PostAdapter adapter = PostFeedScreenStar.adapter;
		assertEquals(4, adapter.getCount());

		feed.findViewById(R.id.audio_button).performClick();
		assertEquals("audio", nextStarted(feed).getStringExtra("PostType"));

		assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.post_row_edit).getVisibility());
		row(adapter, 3).findViewById(R.id.post_row_edit).performClick();
		assertEquals(View.VISIBLE, PostFeedScreenStar.textView.getVisibility());
		EditText text = PostFeedScreenStar.edittextText;
		assertEquals("Hello fans! New song out now #music #tour", text.getText().toString());
		text.setText("Hello again #live");
		feed.findViewById(R.id.btnSend_text).performClick();
		waitFor(() -> adapter.getItem(3).getPostText().equals("Hello again #live"));
		assertEquals(View.GONE, PostFeedScreenStar.textView.getVisibility());
		assertEquals(Arrays.asList("live"), service.store().posts.get(1).tags);

		row(adapter, 0).findViewById(R.id.post_row_edit).performClick();
		assertEquals(View.VISIBLE, PostFeedScreenStar.videoView.getVisibility());
		feed.findViewById(R.id.btnvideoplay).performClick();
		Intent play = nextStarted(feed);
		assertEquals(PlayVideoScreen.class.getName(), play.getComponent().getClassName());
		assertEquals(service.url().replace("/telbeto", "/files/clip.mp4"), play.getStringExtra("videourl"));
	}

	@Test
	public void anEmptyFeedIsAnsweredOnceAndFillsAfterACommentElsewhere() throws Exception {
		TabActivity tabs = (TabActivity) startApp(false, "3");
		StarFeedActivity feed = (StarFeedActivity) tabs.getLocalActivityManager().getActivity("Post");
		waitFor(() -> FanTabScreen.tabHost.getCurrentTab() == 1);
		int[] calls = new int[2];
		// Two entries with success 0 describe an empty feed. The call has to answer exactly once,
		// through OnResult: not once per entry, and not through OnResultFail. calls[0] counts
		// OnResult and calls[1] counts OnResultFail.
		ReadPostFeedResponse.getPostFeedResponseResult(feed, new JSONArray("[{\"success\":0},{\"success\":0}]"), false, 10, 0,
				"FeedView", new ReadPostFeedResponse.GetPostFeedResponse() {
					@Override
					public void OnResult(Boolean success, ArrayList<PostFeedItem> postFeed, boolean isRecord) {
						calls[0]++;
					}

					@Override
					public void OnResultFail(Boolean success) {
						calls[1]++;
					}
				});
		assertArrayEquals(new int[] { 1, 0 }, calls);

		// computeIfAbsent creates fan 3's follow set when none exists, then adds star 11 to it.
		service.store().follows.computeIfAbsent(3, k -> new LinkedHashSet<Integer>()).add(11);
		// With this flag set, the pause and resume below reload the feed, which now finds two
		// posts.
		WriteCommentScreen.isCommentInsert = true;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		waitFor(() -> PostFeedScreen.adapter != null);
		assertEquals(2, PostFeedScreen.adapter.getCount());
	}

	@Test
	public void anEmptyStarFeedFillsAfterALikeElsewhere() {
		TabActivity tabs = (TabActivity) startApp(true, "14");
		StarFeedActivity feed = (StarFeedActivity) tabs.getLocalActivityManager().getActivity("Post");
		waitFor(() -> StarTabScreen.tabHost.getCurrentTab() == 1);
		// Star 14 had nothing to show. The post is added before the resume so that the reload
		// finds it.
		addPost(14, "First post", "text");
		HASTagPostView.isPostLike = true;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		waitFor(() -> PostFeedScreenStar.adapter != null);
		assertEquals("First post", PostFeedScreenStar.adapter.getItem(0).getPostText());
	}

	@Test
	public void starCancelsAnEditorWithNothingFocusedAndTwoReloadsLeaveNoProgressShown() {
		StarFeedActivity feed = openFeed(true, "11");
		// Each cancel button is tapped while no editor is open.
		for (int cancel : new int[] { R.id.audio_btn_cancel, R.id.image_btn_cancel, R.id.text_btn_cancel, R.id.video_btn_cancel }) {
			feed.findViewById(cancel).performClick();
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		// Both flags are set while the feed is paused, so the resume starts two reloads. The wait
		// ends when the comment flag has been cleared and no shown dialog is still showing.
		WriteCommentScreen.isCommentInsert = HASTagPostView.isPostLike = true;
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		waitFor(() -> !WriteCommentScreen.isCommentInsert && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}

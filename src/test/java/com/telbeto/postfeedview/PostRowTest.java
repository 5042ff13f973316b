/*
 * Checks what one row of a fan's feed shows and where each tap on it leads. The taps cover like
 * and unlike in the service's store, the comment screen, a tagged buddy's profile fragment and
 * sharing through FacebookLoginScreen. They also cover links and hashtags inside the text, which
 * open a WebView in the feed or a HASTagPostView fragment with its own list and WebView. Rows are
 * built straight from the static adapters. Results are read from the store, started intents, the
 * fragment back stack, toasts and popups.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.R;
import com.telbeto.userintroview.UserIntroScreen;

@RunWith(RobolectricTestRunner.class)
public class PostRowTest extends FeedHost {

	@Test
	public void rowShowsThePostAndHandsOnEachTap() {
		StarFeedActivity feed = openFeed(false, "1");
		PostAdapter adapter = PostFeedScreen.adapter;
		// Row 0 is post 3, the newest post fan 1 sees, with two likes before any tap.
		View row = row(adapter, 0);
		assertEquals("Leo Grant", ((TextView) row.findViewById(R.id.post_row_starname)).getText().toString());
		assertEquals("2 Likes", ((TextView) row.findViewById(R.id.post_row_likecount)).getText().toString());
		LinearLayout tags = row.findViewById(R.id.post_row_tagbuddies);
		// Each buddy name after the first gets a comma in front, so child 1 reads ", " plus the
		// second name.
		assertEquals(", Maya Rivers", ((TextView) tags.getChildAt(1)).getText().toString());

		row.findViewById(R.id.post_row_likebtn).performClick();
		// HASTagPostView.isPostLike turns true once the like request has finished, which makes it
		// the signal to wait on.
		waitFor(() -> HASTagPostView.isPostLike);
		assertTrue(service.store().posts.get(3).likes.contains(1));
		assertEquals("3", adapter.getItem(0).getPostLikeCount());
		HASTagPostView.isPostLike = false;
		// The flag is reset so that the next wait sees the second request. A newly built row is
		// tapped so it shows the liked state, and this tap removes fan 1's like.
		row(adapter, 0).findViewById(R.id.post_row_likebtn).performClick();
		waitFor(() -> HASTagPostView.isPostLike);
		assertEquals(false, service.store().posts.get(3).likes.contains(1));

		row.findViewById(R.id.post_row_comment).performClick();
		Intent comment = nextStarted(feed);
		assertEquals(WriteCommentScreen.class.getName(), comment.getComponent().getClassName());
		// The comment screen receives the post id as a string extra.
		assertEquals("3", comment.getStringExtra("PostId"));

		tags.getChildAt(1).performClick();
		// Tapping a buddy name adds a UserIntroScreen fragment over the feed with user 11 in its
		// arguments. Back pops it again.
		assertEquals("11", top(feed, UserIntroScreen.class).getArguments().getString("FollowerId"));
		feed.onBackPressed();

		row.findViewById(R.id.post_row_share).performClick();
		// The first item of the share list leads to FacebookLoginScreen with the post's text, and
		// the service counts one share.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent share = nextStarted(feed);
		assertEquals(FacebookLoginScreen.class.getName(), share.getComponent().getClassName());
		assertEquals("The #tour starts tomorrow", share.getStringExtra("Text"));
		waitFor(() -> service.store().posts.get(3).shares == 1);
		// Request code 2 with RESULT_LOGIN_SUCCESS is the login returning, and the feed answers it
		// with a toast.
		feed.onActivityResult(2, FacebookLoginScreen.RESULT_LOGIN_SUCCESS, null);
		assertEquals("Post shared on Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hashtagOpensItsPostsAndLinksOpenInTheListScreen() {
		// The text holds both a link and a hashtag. The tag is also added to the post's tags so
		// the tag list finds the post.
		addPost(12, "Tickets at http://localhost/tickets #tour", "text").tags.add("tour");
		StarFeedActivity feed = openFeed(false, "1");
		View row = row(PostFeedScreen.adapter, 0);
		tapLink(row.findViewById(R.id.post_row_text), "http://localhost/tickets");
		// A tapped link loads in the feed's WebView and the header shows the poster's name. Back
		// hides the WebView again.
		assertEquals(View.VISIBLE, PostFeedScreen.postWebView.getVisibility());
		assertEquals("http://localhost/tickets", shadowOf(PostFeedScreen.postWebView).getLastLoadedUrl());
		assertEquals("Leo Grant", PostFeedScreen.headerText.getText().toString());
		feed.onBackPressed();
		assertEquals(View.GONE, PostFeedScreen.postWebView.getVisibility());

		tapLink(row.findViewById(R.id.post_row_text), "#tour");
		HASTagPostView tag = top(feed, HASTagPostView.class);
		// The header shows the tag in upper case. The tag list holds the three posts tagged tour,
		// newest first, so the oldest post is at index 2.
		assertEquals("TOUR", HASTagPostView.txtheader.getText().toString());
		waitFor(() -> HASTagPostView.postListView.getRefreshableView().getAdapter() != null);
		ListAdapter posts = HASTagPostView.postListView.getRefreshableView().getAdapter();
		assertEquals(3, posts.getCount());
		assertEquals("Hello fans! New song out now #music #tour", ((PostFeedItem) posts.getItem(2)).getPostText());

		View tagRow = posts.getView(0, null, HASTagPostView.postListView.getRefreshableView());
		tapLink(tagRow.findViewById(R.id.post_row_text), "http://localhost/tickets");
		assertEquals(View.VISIBLE, HASTagPostView.postWebView.getVisibility());
		// The first Back inside the tag fragment closes its WebView, and the second pops the
		// fragment itself, which leaves the back stack empty.
		tag.getView().findViewById(R.id.btn_back).performClick();
		assertEquals(View.GONE, HASTagPostView.postWebView.getVisibility());
		tag.getView().findViewById(R.id.btn_back).performClick();
		feed.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, feed.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void linkViewsRunAgainAfterAPauseAndAFailedTagRefreshEnds() {
		StarFeedActivity feed = openFeed(false, "1");
		tapLink(row(PostFeedScreen.adapter, 0).findViewById(R.id.post_row_text), "#tour");
		top(feed, HASTagPostView.class);
		waitFor(() -> HASTagPostView.postListView.getRefreshableView().getAdapter() != null);
		// Pausing and resuming the feed has to resume both WebViews, the feed's and the tag
		// fragment's.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		assertTrue(shadowOf(PostFeedScreen.postWebView).wasOnResumeCalled());
		assertTrue(shadowOf(HASTagPostView.postWebView).wasOnResumeCalled());

		// a tagged post of a star the service no longer knows makes it fail
		addPost(99, "Lost #tour", "text").tags.add("tour");
		pull(HASTagPostView.postListView, true);
		// Child 0 of the list is the refresh header, and it turns GONE when the failed refresh
		// ends.
		waitFor(() -> HASTagPostView.postListView.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("The server could not be found. Please try again after some time!!", SharePostTest.popup());
	}
}

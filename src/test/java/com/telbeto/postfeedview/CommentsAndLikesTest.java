/*
 * Tests for a post's comments and likes, opened from the feed. openFeed starts the feed for an
 * account, and feed row 2 is used together with the Store's post 1. Comments open in their own
 * activity, whose static flags tell the feed to reload on resume; likes open as a fragment found
 * with top(feed, class). The last test checks that a likes list left mid-load, or one whose page
 * failed, leaves the next list with a full first page.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.likeview.LikesDisplayScreen;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.userintroview.UserIntroScreen;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndLikesTest extends FeedHost {

	@Test
	public void commentIsReadAddedAndTheFeedReloads() {
		StarFeedActivity feed = openFeed(false, "1");
		row(PostFeedScreen.adapter, 2).findViewById(R.id.post_row_comment).performClick();
		WriteCommentScreen comments = (WriteCommentScreen) open(nextStarted(feed));
		ListView list = comments.findViewById(R.id.comment_listview);
		// Post 1 starts with one comment, written by Alice.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Alice Walker", ((TextView) first.findViewById(R.id.comment_row_name)).getText().toString());
		assertEquals("Love it!", ((TextView) first.findViewById(R.id.comment_row_text)).getText().toString());

		((EditText) comments.findViewById(R.id.comment_edittext)).setText("Great song");
		comments.findViewById(R.id.comment_send).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The new comment follows the existing one at index 1, and its author is the signed-in fan
		// 1.
		Store.Comment added = service.store().posts.get(1).comments.get(1);
		assertEquals("Great song", added.text);
		assertEquals(1, added.author);
		// The flag stays set until the feed reloads.
		assertTrue(WriteCommentScreen.isCommentInsert);

		comments.findViewById(R.id.btn_back).performClick();
		assertTrue(comments.isFinishing());
		assertTrue(WriteCommentScreen.isBack);
		// Resumes the feed directly, as it would be resumed when the comments screen closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		waitFor(() -> PostFeedScreen.adapter.getItem(2).getPostCommentCount().equals("2"));
		// The reload on resume clears the flag, so later resumes do not reload again.
		assertFalse(WriteCommentScreen.isCommentInsert);
	}

	@Test
	public void likesListPagesByTwentyAndOpensProfiles() {
		Store.Post post = service.store().posts.get(1);
		post.likes.add(11);
		// Adds star 11 and 22 named fans to the likes, so the list grows from 20 rows to 25 after
		// the next page.
		for (int id = 200; id < 222; id++) {
			Store.Account fan = new Store.Account();
			fan.id = id;
			fan.first = "Fan";
			fan.last = "" + id;
			service.store().accounts.put(id, fan);
			post.likes.add(id);
		}
		StarFeedActivity feed = openFeed(false, "1");
		row(PostFeedScreen.adapter, 2).findViewById(R.id.post_row_likecount).performClick();
		LikesDisplayScreen likes = top(feed, LikesDisplayScreen.class);
		ListView list = likes.getView().findViewById(R.id.like_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// Selecting row 19, the last of the first page, makes the list ask for the next page.
		list.setSelection(19);
		waitFor(() -> list.getAdapter().getCount() == 25);

		ListAdapter rows = list.getAdapter();
		// Row 2 is star Maya and opens StarDetailScreen; row 0 is fan 1 and opens UserIntroScreen.
		View maya = rows.getView(2, null, list);
		assertEquals("Maya Rivers", ((TextView) maya.findViewById(R.id.txt_likename)).getText().toString());
		maya.performClick();
		assertEquals("11", top(feed, StarDetailScreen.class).getArguments().getString("StarDetailId"));
		rows.getView(0, null, list).performClick();
		assertEquals("1", top(feed, UserIntroScreen.class).getArguments().getString("FollowerId"));
	}

	@Test
	public void aLikesListLeftWhileLoadingOrWhosePageFailedLeavesTheNextOneWhole() {
		Store.Post post = service.store().posts.get(1);
		// 22 unnamed likers, enough to need a second page.
		for (int id = 200; id < 222; id++) {
			Store.Account fan = new Store.Account();
			fan.id = id;
			service.store().accounts.put(id, fan);
			post.likes.add(id);
		}
		List<String> answered = new CopyOnWriteArrayList<String>();
		TelbeTo.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
		StarFeedActivity feed = openFeed(false, "1");
		row(PostFeedScreen.adapter, 2).findViewById(R.id.post_row_likecount).performClick();
		top(feed, LikesDisplayScreen.class);
		// The likes screen is left before its first reply arrives; the test then waits for the
		// likeList request to finish.
		feed.onBackPressed();
		waitFor(() -> answered.toString().contains("likeList"));

		// the next page fails: the service cannot read a like of an account it lost
		row(PostFeedScreen.adapter, 2).findViewById(R.id.post_row_likecount).performClick();
		ListView list = top(feed, LikesDisplayScreen.class).getView().findViewById(R.id.like_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// Account 999 exists only in the likes and not in the accounts.
		post.likes.add(999);
		list.setSelection(19);
		// Waits for the next page's request, the one that fails.
		waitFor(() -> answered.toString().contains("offset=40"));
		// The failure is reported in a popup whose text starts with "The server".
		assertTrue(SharePostTest.popup().startsWith("The server"));
		// Removed so the next list loads without failing.
		post.likes.remove(999);
		feed.onBackPressed();

		row(PostFeedScreen.adapter, 2).findViewById(R.id.post_row_likecount).performClick();
		ListView next = top(feed, LikesDisplayScreen.class).getView().findViewById(R.id.like_listview);
		// The new list gets a full first page of 20, so neither the abandoned load nor the failed
		// page carried over.
		waitFor(() -> next.getAdapter() != null && next.getAdapter().getCount() == 20);
	}
}

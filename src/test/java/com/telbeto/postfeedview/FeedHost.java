/*
 * Shared base for the post-feed tests. clearFlags resets the static screen state that every test
 * relies on, and openFeed signs in and waits for the first page. The other helpers build rows,
 * find the top fragment, add posts to the service's store, tap text spans and drive the
 * pull-to-refresh gesture. Tests usually call openFeed or startApp first and call addPost before a
 * reload so that the reload fetches the new post. They then read results through the static
 * adapters these helpers wait on.
 */
package com.telbeto.postfeedview;

import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import android.app.TabActivity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.pulltorefesh.PullToRefreshListView;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.JoinNowScreen;

import standin.Store;

/** The Post tab of a signed-in fan or star, and what a person does on its rows. */
public abstract class FeedHost extends AppHost {

	/**
	 * Runs before each test so that every wait on these static adapters and flags sees only what
	 * the current test sets. openFeed, for one, waits for an adapter to turn non-null.
	 */
	@Before
	public void clearFlags() {
		PostFeedScreen.adapter = null;
		PostFeedScreenStar.adapter = null;
		PostFeedScreen.isFan = PostFeedScreen.isHyperLinkClick = false;
		PostFeedScreenStar.isStar = PostFeedScreenStar.isHyperLinkClick = PostFeedScreenStar.isPostEdit = false;
		HASTagPostView.isPostLike = HASTagPostView.isHyperLinkClick = false;
		WriteCommentScreen.isCommentInsert = WriteCommentScreen.isBack = false;
		JoinNowScreen.isFirstTimeUser = StarFeedActivity.isFirst = Constant.isFeedFollowChange = false;
		PlayVideoScreen.isBack = AudioPlayScreen.isBack = false;
	}

	/** Starts the app signed in, and waits for the Post tab's first posts. */
	static StarFeedActivity openFeed(boolean star, String id) {
		TabActivity tabs = (TabActivity) startApp(star, id);
		// Star and fan accounts fill different screens, so the wait picks PostFeedScreenStar's
		// adapter or PostFeedScreen's by the star flag.
		waitFor(() -> (star ? PostFeedScreenStar.adapter : PostFeedScreen.adapter) != null);
		return (StarFeedActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** The row the list shows for the post at this position. */
	static View row(PostAdapter adapter, int position) {
		// A null convertView makes the adapter build a new row instead of reusing one, and the
		// FrameLayout gives it a parent to inflate against. Each call therefore shows the item's
		// state at that moment.
		return adapter.getView(position, null, new FrameLayout(adapter.getContext()));
	}

	/** The screen last added over the feed. */
	static <T extends Fragment> T top(StarFeedActivity feed, Class<T> type) {
		// Pending commits run first, so a fragment that a tap has just added is already in the
		// list the last element is taken from. type.cast throws if a fragment of another type is
		// on top.
		feed.getSupportFragmentManager().executePendingTransactions();
		List<Fragment> all = feed.getSupportFragmentManager().getFragments();
		return type.cast(all.get(all.size() - 1));
	}

	/** A new post of the star, the newest of all. */
	static Store.Post addPost(int star, String text, String type) {
		Store.Post p = new Store.Post();
		// Ids grow with the store's size: with 3 posts stored, the new id is 100 + 3 = 103.
		// SharePostTest's send takes the largest id as the newest post.
		p.id = 100 + service.store().posts.size();
		p.star = star;
		p.text = text;
		p.type = type;
		// Only the media field that matches the type gets a file name; the other stays empty.
		p.video = type.equals("video") ? "clip.mp4" : "";
		p.audio = type.equals("audio") ? "song.mp3" : "";
		service.store().posts.put(p.id, p);
		return p;
	}

	/** Taps the link or #hashtag in the row's text. */
	static void tapLink(TextView text, String link) {
		Spanned spanned = (Spanned) text.getText();
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			// The text a span covers must equal the link exactly, so "#tour" does not match a
			// longer tag. The first span that matches is clicked.
			if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(link)) {
				span.onClick(text);
				return;
			}
		}
		// The failure message includes the whole text, which shows which spans were there.
		throw new AssertionError("no link " + link + " in " + spanned);
	}

	/** Pulls the list down at its top (refresh) or up at its end (load more). */
	public static void pull(PullToRefreshListView list, boolean down) {
		// Selecting the first or last row puts the list at its top or its end, which decides
		// whether the drag refreshes or loads more. Idling lets the selection apply before the
		// touches arrive.
		list.getRefreshableView().setSelection(down ? 0 : list.getRefreshableView().getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		int[] moves = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < moves.length; i++) {
			// The down event is at y 0. Both moves and the up are at y 1000 for a pull down or
			// -1000 for a pull up. All four events share x 10 and one timestamp.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, moves[i], 10, i == 0 ? 0 : down ? 1000 : -1000, 0));
		}
	}
}

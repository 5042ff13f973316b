/*
 * Robolectric tests of a star's page, opened by tapping a tile on the Star tab. For a followed
 * star the page lists posts with pull-to-refresh and load-more. For an unfollowed star it shows a
 * profile card with a biography, follower count, image carousel and awards, which leads to About
 * me, the followers list, a fan's profile and the gallery full screen. The static fields on
 * StarDetailScreen and StarGalleryFullScreen persist between tests and are reset first. Tests also
 * change the store during a run to cause refusals and reloads.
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

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Dialog;
import android.app.TabActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.CoverFlow;
import com.telbeto.galleryview.ImageItem;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.galleryview.UserImageItem;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.R;

import standin.Store;

/** A star's page from a Star tab tile: posts when followed, else the profile card. */
@RunWith(RobolectricTestRunner.class)
public class StarDetailScreenTest extends AppHost {

	@Before
	public void resetStatics() {
		StarScreenTest.reset();
		StarDetailScreen.adapter = null;
		StarGalleryFullScreen.isImageLike = false;
		StarGalleryFullScreen.isPostImageLike = false;
		StarGalleryFullScreen.isDelete = false;
	}

	/** Signs in, opens the Star tab and taps the star's tile. */
	static FragmentActivity detail(boolean asStar, String id, String star) {
		// Tab 1 is the Star tab. The tile tap replaces the grid fragment with the star's page.
		FragmentActivity screen = StarScreenTest.tab((TabActivity) startApp(asStar, id), 1);
		StarScreenTest.tile(StarScreenTest.loaded(screen, R.id.star_gridview), star).performClick();
		return screen;
	}

	static Fragment top(FragmentActivity screen) {
		// A tap only schedules its fragment transaction, so it is run here before the top fragment
		// is looked up.
		screen.getSupportFragmentManager().executePendingTransactions();
		return screen.getSupportFragmentManager().findFragmentById(R.id.starFragment);
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Drags the view down (dy > 0) or up by dy pixels and lets go. */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag has four points: down, halfway, full distance, and release at the same spot.
		// For dy = 400 the y values are 100, 300, 500, 500. For dy = -400 they are shifted by 300
		// to 400, 200, 0, 0, so they never go below zero.
		int[] ys = { 100, 100 + dy / 2, 100 + dy, 100 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i] + (dy > 0 ? 0 : 300), 0));
		}
	}

	/** Adds a text post of Leo's. */
	static void leoPost(int id) {
		Store.Post p = new Store.Post();
		p.id = id;
		p.star = 12;
		// Star 12 is Leo. Adding a post with a higher id puts it first in the list.
		p.text = "Post " + id;
		service.store().posts.put(id, p);
	}

	@Test
	public void followedStarShowsItsPostsWithPullToRefreshAndLoadMore() {
		for (int i = 100; i < 110; i++) {
			leoPost(i);
		}
		FragmentActivity screen = detail(true, "11", "LEO GRANT");
		waitFor(() -> StarDetailScreen.adapter != null);
		assertEquals(10, StarDetailScreen.adapter.getCount());
		// The first page shows ten posts, newest first.
		assertEquals("Post 109", StarDetailScreen.adapter.getItem(0).getPostText());

		leoPost(110);
		// A downward pull reloads the list, which brings post 110 to the top.
		pull(StarDetailScreen.postListView, 400);
		waitFor(() -> "Post 110".equals(StarDetailScreen.adapter.getItem(0).getPostText()));

		ListView list = StarDetailScreen.postListView.getRefreshableView();
		// The list is scrolled to its last row and given time to settle, so the upward pull that
		// follows reaches the end and loads more.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(StarDetailScreen.postListView, -400);
		waitFor(() -> StarDetailScreen.adapter.getCount() == 12);

		screen.findViewById(R.id.listviewheader_btnfollowing).performClick();
		waitFor(() -> text(screen, R.id.detail_txtfollowing).equals("Follow"));
		// Unfollowing from the post list's header removes Leo from fan 11's follows.
		assertTrue(!service.store().follows.get(11).contains(12));
	}

	@Test
	public void unfollowedStarShowsItsProfileCard() {
		FragmentActivity screen = mayaCard();
		assertEquals("Singer and songwriter.", text(screen, R.id.detail_txtbiography));
		// The card counts Maya's two followers. The store changes in mayaCard leave Maya with fans
		// 1 and 11.
		assertEquals("2", text(screen, R.id.txtdetails_followers));
		assertEquals(2, ((CoverFlow) screen.findViewById(R.id.star_detail_gallery_coverflow)).getAdapter().getCount());

		// The cover picture opens a zoom popup. After a tap on its image, the profile picture
		// opens a different popup.
		screen.findViewById(R.id.detail_starcoverpic).performClick();
		PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(zoom.isShowing());
		zoom.getContentView().findViewById(R.id.image).performClick();
		screen.findViewById(R.id.detail_starprofilepic).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != zoom);

		screen.findViewById(R.id.detail_followerlayout).performClick();
		assertTrue(top(screen) instanceof FollowerScreen);
		ListView followers = screen.findViewById(R.id.follower_listview);
		waitFor(() -> followers.getChildCount() == 2);
		screen.onBackPressed();

		// Following from the card swaps it for the post list. Back on the grid, Maya's tile shows
		// 3 followers.
		screen.findViewById(R.id.detail_btnfollowing).performClick();
		waitFor(() -> StarDetailScreen.adapter != null);
		assertEquals("Following", text(screen, R.id.listviewheader_txtfollowing));
		assertTrue(service.store().follows.get(2).contains(11));
		screen.onBackPressed();
		GridView grid = screen.findViewById(R.id.star_gridview);
		waitFor(() -> StarScreenTest.followers(StarScreenTest.tile(grid, "MAYA RIVERS")).equals("3"));
	}

	/** Bob, who follows Leo but not Maya, on Maya's profile card. */
	static FragmentActivity mayaCard() {
		// Bob (account 2) stops following Maya (11) and follows Leo (12) instead. The page
		// therefore shows Maya's card.
		service.store().follows.get(2).remove(11);
		service.store().follows.get(2).add(12);
		FragmentActivity screen = detail(false, "2", "MAYA RIVERS");
		StarDetailScreen page = (StarDetailScreen) top(screen);
		// Waiting for the single award shows that the card's data has loaded.
		waitFor(() -> page.starawardList.size() == 1);
		return screen;
	}

	@Test
	public void aboutMeShowsTheBiographyGalleryAndAwards() {
		// Bob liking image 1 makes the first carousel item read "yes".
		service.store().images.get(1).likes.add(2);
		FragmentActivity screen = mayaCard();
		screen.findViewById(R.id.detail_aboutme_icon).performClick();
		assertTrue(top(screen) instanceof AboutMeScreen);
		CoverFlow gallery = screen.findViewById(R.id.star_gallery_coverflow);
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals("Singer and songwriter.", text(screen, R.id.aboutme_txtBiography));
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals("yes", ((ImageItem) gallery.getAdapter().getItem(0)).getImageLike());
		assertEquals(1, ((GridView) screen.findViewById(R.id.aboutme_award_gridview)).getAdapter().getCount());

		// Each like in the full screen reloads the gallery when About me shows again.
		for (String like : new String[] { "no", "yes" }) {
			// The first pass turns the like off, so it reads "no". The second pass turns it back
			// on. The old adapter is kept so the test can wait until a new one replaces it.
			gallery.performItemClick(null, 0, 0);
			StarGalleryFullScreen full = (StarGalleryFullScreen) open(nextStarted(screen));
			full.findViewById(R.id.gallery_full_likebtn).performClick();
			waitFor(() -> StarGalleryFullScreen.isImageLike);
			full.findViewById(R.id.btn_back).performClick();
			Object shown = gallery.getAdapter();
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
			waitFor(() -> gallery.getAdapter() != shown);
			assertEquals(like, ((ImageItem) gallery.getAdapter().getItem(0)).getImageLike());
		}
	}

	@Test
	public void fanProfileShowsNamePlaceCountsAndPhotos() {
		FragmentActivity screen = mayaCard();
		screen.findViewById(R.id.detail_followerlayout).performClick();
		top(screen);
		ListView followers = screen.findViewById(R.id.follower_listview);
		waitFor(() -> followers.getChildCount() > 0);
		followers.getChildAt(0).performClick();
		assertTrue(top(screen) instanceof com.telbeto.userintroview.UserIntroScreen);
		CoverFlow photos = screen.findViewById(R.id.follower_gallery_coverflow);
		waitFor(() -> photos.getAdapter() != null);
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals("Alice Walker", text(screen, R.id.follower_txtfanName));
		assertEquals("Lives In London", text(screen, R.id.follower_txtfanLives));
		assertEquals("2", text(screen, R.id.follower_txtfollowing));

		// A photo deleted in the full screen: the carousel shows the reloaded photos.
		Store.Image other = new Store.Image();
		other.id = 50;
		other.owner = 1;
		other.file = "gallery_alice.png";
		service.store().images.put(50, other);
		service.store().images.remove(2);
		// The isDelete flag makes the resumed fan profile load its photos again. After image 2 is
		// removed, image 50 comes first.
		StarGalleryFullScreen.isDelete = true;
		top(screen).onResume();
		waitFor(() -> "50".equals(((UserImageItem) photos.getAdapter().getItem(0)).getImageId()));
	}

	/** About me and a fan's profile, left before their answers arrive. */
	@Test
	public void answersForAScreenAlreadyLeftAreDropped() {
		FragmentActivity screen = mayaCard();
		screen.findViewById(R.id.detail_aboutme_icon).performClick();
		leave(screen);
		screen.findViewById(R.id.detail_followerlayout).performClick();
		top(screen);
		ListView followers = screen.findViewById(R.id.follower_listview);
		waitFor(() -> followers.getChildCount() > 0);
		followers.getChildAt(0).performClick();
		leave(screen);
		// This gives the late answers 500 ms to arrive. The test passes if handling them after the
		// screens are gone throws nothing.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	private static void leave(FragmentActivity screen) {
		top(screen);
		// The loading dialog is cancelled and the screen is left, so its answer arrives after the
		// fragment is gone.
		ShadowDialog.getLatestDialog().cancel();
		screen.onBackPressed();
		top(screen);
	}

	@Test
	public void refusalsFromTheServiceAreShownAndCloseTheWaitDialog() {
		FragmentActivity screen = detail(false, "2", "MAYA RIVERS");
		waitFor(() -> StarDetailScreen.adapter != null);
		// Without Bob's account, the service refuses the unfollow. The popup shows the refusal and
		// the header still reads Following.
		service.store().accounts.remove(2);
		screen.findViewById(R.id.listviewheader_btnfollowing).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals("Fan or star not found.", text(shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView(), R.id.btn_popup_msg));
		assertEquals("Following", text(screen, R.id.listviewheader_txtfollowing));

		// A star the service no longer knows.
		screen.onBackPressed();
		// Omar's account (14) is removed, so his page gets a refusal. The loading dialog must
		// still close.
		service.store().accounts.remove(14);
		StarScreenTest.tile(StarScreenTest.loaded(screen, R.id.star_gridview), "OMAR REYES").performClick();
		top(screen);
		Dialog hud = ShadowDialog.getLatestDialog();
		waitFor(() -> !hud.isShowing());
	}

	@Test
	public void galleryFullScreenLikesImagesAndTheCardReloads() {
		Store store = service.store();
		FragmentActivity screen = mayaCard();
		StarDetailScreen page = (StarDetailScreen) top(screen);
		((CoverFlow) screen.findViewById(R.id.star_detail_gallery_coverflow)).performItemClick(null, 1, 1);
		StarGalleryFullScreen full = (StarGalleryFullScreen) open(nextStarted(screen));
		assertEquals("2/2", text(full, R.id.gallery_full_position));
		View like = full.findViewById(R.id.gallery_full_likebtn);
		like.performClick();
		waitFor(() -> StarGalleryFullScreen.isPostImageLike);
		assertTrue(store.posts.get(2).likes.contains(2));
		like.performClick();
		waitFor(() -> !store.posts.get(2).likes.contains(2));
		// With post 2 gone the like fails, and the count shows "0 Likes".
		Store.Post gone = store.posts.remove(2);
		like.performClick();
		waitFor(() -> text(full, R.id.gallery_full_likecount).equals("0 Likes"));
		store.posts.put(2, gone);
		((ViewPager) full.findViewById(R.id.gallery_full_pager)).setCurrentItem(0);
		assertEquals("1/2", text(full, R.id.gallery_full_position));
		like.performClick();
		waitFor(() -> StarGalleryFullScreen.isImageLike);
		assertEquals("1 Like", text(full, R.id.gallery_full_likecount));
		assertTrue(store.images.get(1).likes.contains(2));
		full.findViewById(R.id.btn_back).performClick();
		// The back button finishes the full screen and clears its static isGalleryFullScreen flag.
		assertTrue(full.isFinishing() && !StarGalleryFullScreen.isGalleryFullScreen);

		java.util.ArrayList<ImageItem> before = page.starimageList;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		// Pausing and resuming makes the card build a new image list. The one like on image 1 now
		// shows in its count.
		waitFor(() -> page.starimageList != before && page.starimageList.size() == 2);
		assertEquals("1", page.starimageList.get(0).getLikeCount());
		assertEquals("no", page.starimageList.get(1).getImageLike());
	}
}

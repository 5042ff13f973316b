/*
 * Drives the app from launch through its tab host into My Account's achievement editor and a
 * star's profile, then checks what the screens show against the records in service.store(). Tests
 * change that store between steps so the next server answer differs, and use waitFor for answers
 * that do not arrive at once. The My Account activity is kept in a field so the helpers that hand
 * back camera or effect results can reach it. Static flags the screens keep are reset before each
 * test so none depends on what an earlier one left behind.
 */
package com.telbeto.awardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;

import standin.Store;

/** A star's achievements: the list in My Account, adding, deleting, and the grid on the star's profile. */
@RunWith(RobolectricTestRunner.class)
public class StarAchivementViewTest extends AppHost {

	private FragmentActivity more;

	@Before
	public void resetStatics() {
		StarAddAchivementScreen.isAwardAdd = false;
		Constant.isMoreChange = false;
		StarTabScreen.isNull = false;
	}

	/** The star's My Account tab, then "Edit achievements", with its list loaded. */
	private ListView openAwards(String starId) {
		// Child 3 of the tab widget is the tab whose activity holds the edit-achievements button.
		TabActivity tabs = (TabActivity) startApp(true, starId);
		tabs.getTabWidget().getChildAt(3).performClick();
		more = (FragmentActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// Runs the work the tab switch posted, so the My Account views exist before the click.
		ShadowLooper.idleMainLooper();
		more.findViewById(R.id.editachivment).performClick();
		// Commits the fragment transaction at once, so the achievement view's static fields are
		// set when read below.
		more.getSupportFragmentManager().executePendingTransactions();
		ListView list = StarAchivementView.awardListView.getRefreshableView();
		// Either outcome ends the wait: a star with awards gets an adapter, one with none (star
		// 12) gets the empty text instead.
		waitFor(() -> list.getAdapter() != null || StarAchivementView.txtAchivement.getVisibility() == View.VISIBLE);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View row(ListView list, int position) {
		ShadowLooper.idleMainLooper();
		// A null convertView makes the adapter build a fresh row, whatever the list itself has
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger pulling the list down from its top. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// Down near the top, two moves to 490 and then 690 pixels lower, and release there, 50 ms
		// apart.
		float[] ys = { 10, 500, 700, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	/** Hands a picture back as PhotoEffectScreen does when its Done is tapped. */
	private void photoEffectDone(IntentForResult request) throws Exception {
		// The effect editor's Done leaves its picture at TelbeTo/CropImages/postcropimage.jpg and
		// in PhotoEffectScreen's mImagePath and editBitmap, as PhotoEffectScreenTest checks; this
		// sets all three.
		File dir = new File(Environment.getExternalStorageDirectory(), "TelbeTo/CropImages");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		File file = new File(dir, "postcropimage.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		PhotoEffectScreen.mImagePath = file.getPath();
		PhotoEffectScreen.editBitmap = bitmap;
		// The effect screen's success code travels as the result code with no data intent, so the
		// screen under test reads only the statics set above.
		shadowOf(more).receiveResult(request.intent, PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS, null);
	}

	@Test
	public void listsTheStarsAwardsAndPullRefreshesThem() {
		ListView list = openAwards("11");
		// Star 11 starts with one award; its date is shown as month/day/year without leading
		// zeros.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Best Song", text(row(list, 0), R.id.achivment_title));
		assertEquals("5/20/2015", text(row(list, 0), R.id.achivment_date));
		assertEquals(View.GONE, StarAchivementView.txtAchivement.getVisibility());

		// An empty store makes the refresh answer with no awards, which swaps the list for the
		// empty text.
		service.store().awards.clear();
		pull(StarAchivementView.awardListView);
		waitFor(() -> StarAchivementView.txtAchivement.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, StarAchivementView.awardListView.getVisibility());
	}

	@Test
	public void aPullRefreshThatFailsOrFindsNoNetworkCloses() {
		openAwards("11");
		View header = StarAchivementView.awardListView.getChildAt(0);
		// A null record in the store makes the next answer fail, which brings up the
		// server-not-found popup.
		service.store().awards.put(99, null);
		pull(StarAchivementView.awardListView);
		// The refresh header shows while the request runs and is hidden once the failure is
		// handled.
		assertEquals(View.VISIBLE, header.getVisibility());
		waitFor(() -> "The server could not be found. Please try again after some time!!".equals(popupText()));
		assertEquals(View.GONE, header.getVisibility());

		// With no active network the pull closes the header at once: it is checked right after the
		// pull, with no wait.
		shadowOf((ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(StarAchivementView.awardListView);
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void addsAnAchievementWithACameraPicture() throws Exception {
		ListView list = openAwards("11");
		more.findViewById(R.id.btn_add_imagebutton).performClick();
		more.getSupportFragmentManager().executePendingTransactions();
		((TextView) more.findViewById(R.id.edit_title_addachivement)).setText("Gold Disc");
		((TextView) more.findViewById(R.id.edit_description_echivement)).setText("A million sold");
		more.findViewById(R.id.img_addyear).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is shown as 3.
		picker.updateDate(2016, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3/7/2016", text(more.getWindow().getDecorView(), R.id.edit_year_achivement));

		more.findViewById(R.id.editachivement_pic).performClick();
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.choose_option_takephoto).performClick();
		IntentForResult camera = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns RESULT_OK with no data, and the screen then opens the effect editor.
		shadowOf(more).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult effect = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(PhotoEffectScreen.class.getName(), effect.intent.getComponent().getClassName());
		photoEffectDone(effect);

		more.findViewById(R.id.editachivement_savechanges).performClick();
		// Saving pops the add screen, leaving one back-stack entry, and the new award heads the
		// list.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(1, more.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("Gold Disc", text(row(list, 0), R.id.achivment_title));
		assertEquals("3/7/2016", text(row(list, 0), R.id.achivment_date));
		// The new record gets key 2; its picture is stored under the name awardcropimage.jpg, with
		// its bytes in the store's files.
		Store.Award added = service.store().awards.get(2);
		assertEquals(11, added.star);
		assertEquals("A million sold", added.desc);
		assertTrue(added.image.endsWith("awardcropimage.jpg"));
		assertTrue(service.store().files.get(added.image).length > 0);
	}

	@Test
	public void addRefusesAMissingTitleAndTakesNoPicture() {
		openAwards("12");
		// Star 12 has no awards, so the empty text shows.
		assertEquals(View.VISIBLE, StarAchivementView.txtAchivement.getVisibility());
		more.findViewById(R.id.btn_add_imagebutton).performClick();
		more.getSupportFragmentManager().executePendingTransactions();
		more.findViewById(R.id.editachivement_savechanges).performClick();
		waitFor(() -> "Achievement not added".equals(popupText()));
		// Without a title nothing is stored: the store still holds only star 11's award, and the
		// add screen stays on the back stack (2 entries).
		assertEquals(1, service.store().awards.size());
		assertEquals(2, more.getSupportFragmentManager().getBackStackEntryCount());

		// A picture from a picker that keeps it elsewhere has no file path, and is not taken.
		more.findViewById(R.id.editachivement_pic).performClick();
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.choose_option_existing).performClick();
		IntentForResult pick = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri cloud = Uri.parse("content://cloud.pictures/1");
		// Every column reads null, as for a picture a content provider keeps with no local file.
		shadowOf(more.getContentResolver()).setCursor(cloud, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return null;
			}
		});
		shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cloud));
		// Drains every started activity; none of them may be the effect editor.
		for (IntentForResult next; (next = shadowOf(more).getNextStartedActivityForResult()) != null;) {
			assertFalse(PhotoEffectScreen.class.getName().equals(next.intent.getComponent().getClassName()));
		}

		((TextView) more.findViewById(R.id.edit_title_addachivement)).setText("Best Actor");
		more.findViewById(R.id.editachivement_savechanges).performClick();
		waitFor(() -> more.getSupportFragmentManager().getBackStackEntryCount() == 1);
		waitFor(() -> StarAchivementView.awardListView.getVisibility() == View.VISIBLE);
		assertEquals("Best Actor", service.store().awards.get(2).name);
		// A title alone is enough; with no picture the image is stored as an empty string.
		assertEquals("", service.store().awards.get(2).image);

		// Left before the service answers: the answer finds the screen gone.
		more.findViewById(R.id.btn_add_imagebutton).performClick();
		more.getSupportFragmentManager().executePendingTransactions();
		((TextView) more.findViewById(R.id.edit_title_addachivement)).setText("Best Film");
		more.findViewById(R.id.editachivement_savechanges).performClick();
		// Cancels the progress dialog and pops the add screen before the answer is handled.
		ShadowDialog.getLatestDialog().cancel();
		more.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> service.store().awards.size() == 3);
		// Keeps the test running 500 ms after the award is stored, so the answer is handled after
		// the add screen has been popped.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	private static String popupText() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null both when no popup has been shown and when the latest popup is another kind, such
		// as the picture chooser or the delete confirmation.
		return popup == null || popup.getContentView().findViewById(R.id.btn_popup_msg) == null ? null
				: text(popup.getContentView(), R.id.btn_popup_msg);
	}

	@Test
	public void longPressDeletesAnAchievement() {
		ListView list = openAwards("11");
		ShadowLooper.idleMainLooper();
		list.getChildAt(0).performLongClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Are you sure to delete this award?", text(confirm.getContentView(), R.id.delete_msg));
		confirm.getContentView().findViewById(R.id.btn_delete_ok).performClick();
		// The confirmation closes on OK at once, before the deletion's answer arrives.
		assertFalse(confirm.isShowing());
		waitFor(() -> StarAchivementView.txtAchivement.getVisibility() == View.VISIBLE);
		assertEquals("Award deleted successfully!", ShadowToast.getTextOfLatestToast());
		assertTrue(service.store().awards.isEmpty());
	}

	@Test
	public void profileGridOpensTheAchievements() {
		// Signed in as star 13; child 1 of the tab widget is the tab holding star_gridview.
		TabActivity tabs = (TabActivity) startApp(true, "13");
		tabs.getTabWidget().getChildAt(1).performClick();
		FragmentActivity star = (FragmentActivity) tabs.getLocalActivityManager().getCurrentActivity();
		GridView stars = star.findViewById(R.id.star_gridview);
		waitFor(() -> stars.getAdapter() != null && stars.getAdapter().getCount() > 0);
		ShadowLooper.idleMainLooper();
		// Only rows the grid has laid out are searched; the row showing MAYA RIVERS opens the
		// profile whose award grid shows Best Song.
		for (int i = 0; i < stars.getChildCount(); i++) {
			if (text(stars.getChildAt(i), R.id.starscreen_starname).equals("MAYA RIVERS")) {
				stars.getChildAt(i).performClick();
			}
		}
		star.getSupportFragmentManager().executePendingTransactions();
		GridView awards = star.findViewById(R.id.award_gridview);
		waitFor(() -> awards.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		assertEquals("Best Song", text(awards.getChildAt(0), R.id.award_title));
		awards.getChildAt(0).performClick();
		star.getSupportFragmentManager().executePendingTransactions();
		ListView shown = star.findViewById(R.id.achivment_screen_listview);
		View row = shown.getAdapter().getView(0, null, shown);
		assertEquals("Best Song", text(row, R.id.achivment_screen_row_name));
		assertEquals("Song of the year", text(row, R.id.achivment_screen_row_desc));
		// The description screen ends on top of the back stack, under the name AchivmentScreen.
		assertEquals("AchivmentScreen", star.getSupportFragmentManager()
				.getBackStackEntryAt(star.getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
	}
}

/*
 * Opens the gallery editor through the My Account tab, as a fan or as a star, and checks its
 * Gallery adapter against service.store()'s images, counted by owner. Adding runs the whole
 * pick-then-edit round trip with real JPEG files; deleting goes through StarGalleryFullScreen and
 * back. The last test holds AsyncTask work so that two uploads are started before either runs.
 */
package com.telbeto.awardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;

import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.galleryview.CoverImageAdapter;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.galleryview.UserCoverImageAdapter;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

import androidx.test.platform.app.InstrumentationRegistry;

/** My Account's gallery editor, for a fan and for a star: add an image, delete one. */
@RunWith(RobolectricTestRunner.class)
public class StarEditGalleryScreenTest extends AppHost {

	/**
	 * The My Account tab's activity, set by openGallery and used by every helper.
	 */
	private FragmentActivity more;

	@Before
	public void resetStatics() {
		// Statics that StarGalleryFullScreen sets and the tests read; reset so each test starts
		// with none set.
		StarGalleryFullScreen.isDelete = false;
		StarGalleryFullScreen.isImageLike = false;
		Constant.isMoreChange = false;
	}

	private Gallery openGallery(boolean star, String id) {
		TabActivity tabs = (TabActivity) startApp(star, id);
		tabs.getTabWidget().getChildAt(3).performClick();
		more = (FragmentActivity) tabs.getLocalActivityManager().getCurrentActivity();
		ShadowLooper.idleMainLooper();
		more.findViewById(R.id.editgallery).performClick();
		more.getSupportFragmentManager().executePendingTransactions();
		Gallery flow = more.findViewById(R.id.edit_gallery_coverflow);
		// The adapter appears once the editor has its images from the service.
		waitFor(() -> flow.getAdapter() != null);
		return flow;
	}

	private int imagesOf(int owner) {
		return (int) service.store().images.values().stream().filter(i -> i.owner == owner).count();
	}

	/** Picks a picture from the phone's gallery, and hands it back as PhotoEffectScreen's Done does. */
	private void addImage(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TelbeTo/CropImages");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();

		more.findViewById(R.id.edit_gallery_add).performClick();
		IntentForResult pick = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		IntentForResult effect = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(PhotoEffectScreen.class.getName(), effect.intent.getComponent().getClassName());
		// The editor hands the picked file on to the effect editor by path, in the imagePath
		// extra.
		assertTrue(new File(effect.intent.getStringExtra("imagePath")).length() > 0);
		// The result path is read from this static, so each call points it at its own file.
		PhotoEffectScreen.mImagePath = file.getPath();
		shadowOf(more).receiveResult(effect.intent, PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS, null);
	}

	/** Opens the shown image full screen, deletes it there, and comes back. */
	private void deleteImage(Gallery flow, int position) {
		// No view is passed, and the position doubles as the id.
		flow.performItemClick(null, position, position);
		// open, from AppHost, starts the full-screen activity the click asked for.
		StarGalleryFullScreen full = (StarGalleryFullScreen) open(shadowOf(more).getNextStartedActivity());
		full.findViewById(R.id.gallery_full_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The flag is set once the deletion has been confirmed by the service.
		waitFor(() -> StarGalleryFullScreen.isDelete);
		full.findViewById(R.id.btn_back).performClick();
		// Pauses and resumes the editor, as coming back from the full-screen activity would.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(more);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(more);
	}

	@Test
	public void fanAddsAndDeletesGalleryImages() throws Exception {
		Gallery flow = openGallery(false, "1");
		assertTrue(flow.getAdapter() instanceof UserCoverImageAdapter);
		// The fan's adapter holds exactly its images: one at the start, two after the add.
		assertEquals(1, flow.getAdapter().getCount());

		addImage("postcropimage.jpg");
		waitFor(() -> flow.getAdapter().getCount() == 2);
		assertEquals(2, imagesOf(1));

		deleteImage(flow, 0);
		waitFor(() -> flow.getAdapter().getCount() == 1);
		assertEquals(1, imagesOf(1));
		assertTrue(Constant.isMoreChange);
	}

	@Test
	public void starDeletesItsLastImageAndAddsOne() throws Exception {
		Gallery flow = openGallery(true, "11");
		assertTrue(flow.getAdapter() instanceof CoverImageAdapter);
		// The star's adapter holds one item more than its images in the store: two items for one
		// image here, one for none after the deletion, two again after the add.
		assertEquals(2, flow.getAdapter().getCount());

		deleteImage(flow, 0);
		waitFor(() -> flow.getAdapter().getCount() == 1);
		assertEquals(0, imagesOf(11));

		addImage("postcropimage.jpg");
		waitFor(() -> flow.getAdapter().getCount() == 2);
		assertEquals(1, imagesOf(11));
		assertEquals(View.VISIBLE, flow.getVisibility());
	}

	@Test
	public void aSecondUploadStartedBeforeTheFirstRunsKeepsBothPictures() throws Exception {
		Gallery flow = openGallery(false, "1");
		List<Runnable> held = new ArrayList<Runnable>();
		// The background work of every AsyncTask is kept in held instead of running, so both adds
		// are queued before either upload starts.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		addImage("first.jpg");
		addImage("second.jpg");
		// Restores the default executor before the held tasks run.
		ShadowPausedAsyncTask.reset();
		// The two uploads then run side by side on threads of their own.
		held.forEach(task -> new Thread(task).start());
		waitFor(() -> flow.getAdapter().getCount() == 3);
		// Each stored file name ends with an underscore and the picked file's name, so the two
		// pictures can be told apart.
		assertTrue(service.store().images.values().stream().anyMatch(i -> i.file.endsWith("_first.jpg")));
		assertTrue(service.store().images.values().stream().anyMatch(i -> i.file.endsWith("_second.jpg")));
	}
}

/*
 * Opens PhotoEffectScreen on a generated picture and drives its panels by clicks, touches and seek
 * bars, reading results from the shown ImageView's bitmap and from the statics the screen leaves
 * for its callers. Native graphics mode gives bitmaps real pixels and real JPEG coding, so colours
 * and sizes can be checked; the NoGl shadow takes GPUImage's place and records each filter set.
 * Panels slide in and out, so clicks are followed by settle(). Colour checks use wide bounds
 * because the picture passes through JPEG.
 */
package com.telbeto.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.telbeto.postfeedview.SharePostScreen;
import com.telbeto.telbeto.AppHost;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** The photo editor, opened as its callers open it, on an 800x600 JPEG (left red, right blue, EXIF turned 90°). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoEffectScreenTest.NoGl.class)
public class PhotoEffectScreenTest extends AppHost {

	/** GPUImage renders with OpenGL ES 2, which Robolectric lacks: here it hands back a copy and notes the filter. */
	@Implements(GPUImage.class)
	public static class NoGl {
		/**
		 * Filter class names in the order they were set; tests clear it right before the taps they
		 * check.
		 */
		static final List<String> filters = Collections.synchronizedList(new ArrayList<>());
		private Bitmap image;

		/**
		 * Empty, so no GL context is ever created.
		 */
		@Implementation
		protected void __constructor__(Context context) {
		}

		@Implementation
		protected void setImage(Bitmap bitmap) {
			// Keeps the reference without copying.
			image = bitmap;
		}

		@Implementation
		protected void setFilter(GPUImageFilter filter) {
			filters.add(filter.getClass().getSimpleName());
		}

		@Implementation
		protected Bitmap getBitmapWithFilterApplied() {
			// A fresh copy each time, so a filtered result is never the same object as its input
			// even though its pixels match; the assertNotSame checks depend on this.
			return image.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	static File picture() throws Exception {
		Constant.deviceType = "mdpi"; // what SplashScreen sets for this screen width
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.jpg");
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// All red first; the rectangle below turns the right 400 pixels blue.
		b.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(b).drawRect(400, 0, 800, 600, blue);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(f.getPath());
		// Orientation 6 in EXIF means the stored pixels are to be turned 90 degrees clockwise for
		// display.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		return f;
	}

	static PhotoEffectScreen openEditor() throws Exception {
		return (PhotoEffectScreen) open(new Intent(RuntimeEnvironment.getApplication(), PhotoEffectScreen.class)
				.putExtra("imagePath", picture().getPath()));
	}

	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Lets the panels' slide animations (300 ms) finish. */
	static void settle() {
		// 400 ms covers a 300 ms slide with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static void touch(View v, float y) {
		long t = SystemClock.uptimeMillis();
		// A tap at the given height, centred across the bar: on a vertical bar with maximum 100, a
		// quarter of the height gives 75 and three quarters gives 25.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
		settle();
	}

	static boolean red(int c) {
		// Loose bounds, since JPEG shifts the colours a little.
		return Color.red(c) > 200 && Color.blue(c) < 60;
	}

	@Test
	public void loadsTheImageScaledAndTurnedWithThumbnails() throws Exception {
		PhotoEffectScreen pes = openEditor();
		Bitmap image = shown(pes, R.id.post_image);
		// 800x600 fits 612x816 as 612x459; EXIF 6 turns it a quarter clockwise: the red left half is on top
		assertEquals(459, image.getWidth());
		assertEquals(612, image.getHeight());
		// Red at (200, 100) and blue at (200, 500) show that the quarter turn put the red half on
		// top.
		assertTrue(red(image.getPixel(200, 100)));
		assertTrue(Color.blue(image.getPixel(200, 500)) > 200);
		// The editor also saves the turned, scaled image on opening, 612 pixels high.
		assertEquals(612, BitmapFactory.decodeFile(PhotoEffectScreen.mImagePath).getHeight());

		ViewGroup thumbs = pes.findViewById(R.id.toolbox_holderfilters);
		// Thumbnails are made after the screen opens; the wait ends when the Invert one has its
		// picture.
		waitFor(() -> ((ImageView) thumbs.findViewWithTag("Invert")).getDrawable() != null);
		click(pes, R.id.effect_filters);
		for (String tag : new String[] { "None", "Linear", "Cureve", "Noir", "Invert" }) {
			assertEquals(40, ((BitmapDrawable) ((ImageView) thumbs.findViewWithTag(tag)).getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void cropsWithEachRatio() throws Exception {
		PhotoEffectScreen pes = openEditor();
		click(pes, R.id.effect_croplayout);
		CropImageView crop = pes.findViewById(R.id.post_cropImageView);
		assertEquals(View.VISIBLE, crop.getVisibility());
		ViewGroup ratios = pes.findViewById(R.id.toolbox_holdercroptool);
		String[] tags = { "custom", "square", "three_two", "foure_three", "sixteen_nine" };
		// Custom keeps the picture's own 459:612, the rest are fixed ratios; the 0.02 tolerance
		// absorbs rounding to whole pixels.
		float[] expected = { 459 / 612f, 1, 1.5f, 4 / 3f, 16 / 9f };
		for (int i = 0; i < tags.length; i++) {
			ImageView ratio = ratios.findViewWithTag(tags[i]);
			assertNotNull(ratio.getDrawable());
			ratio.performClick();
			Bitmap cut = crop.getCroppedImage();
			assertEquals(tags[i], expected[i], cut.getWidth() / (float) cut.getHeight(), 0.02f);
		}
		// OK applies the last ratio chosen, 16:9, and returns to the main toolbar.
		click(pes, R.id.btn_ok);
		Bitmap image = shown(pes, R.id.post_image);
		assertEquals(16 / 9f, image.getWidth() / (float) image.getHeight(), 0.02f);
		assertEquals(View.GONE, crop.getVisibility());
		assertEquals(View.VISIBLE, pes.findViewById(R.id.toptoolbox_headerlayout).getVisibility());
	}

	@Test
	public void withoutItsFolderCropStillCutsAndDoneSaysItCouldNotSave() throws Exception {
		PhotoEffectScreen pes = openEditor();
		File folder = new File(Environment.getExternalStorageDirectory(), "TelbeTo/CropImages");
		// The editor has already saved its copy here on opening, and a folder can only be deleted
		// once it is empty.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		assertTrue(folder.delete());
		click(pes, R.id.effect_croplayout);
		((ViewGroup) pes.findViewById(R.id.toolbox_holdercroptool)).findViewWithTag("square").performClick();
		click(pes, R.id.btn_ok);
		Bitmap image = shown(pes, R.id.post_image);
		// The crop works in memory, so the square is shown even without the folder.
		assertEquals(1, image.getWidth() / (float) image.getHeight(), 0.02f);

		click(pes, R.id.btn_done);
		assertEquals("The photo could not be saved", ShadowToast.getTextOfLatestToast());
		assertFalse(pes.isFinishing());
	}

	@Test
	public void blursByTheSeekBar() throws Exception {
		PhotoEffectScreen pes = openEditor();
		Bitmap base = shown(pes, R.id.post_image);
		// Row 303 is three pixels above the red/blue edge at 306, half of 612.
		int before = base.getPixel(200, 303);
		click(pes, R.id.effect_blurlayout);
		assertEquals(View.VISIBLE, pes.findViewById(R.id.toolbox_holderblurtool).getVisibility());
		SeekBar bar = pes.findViewById(R.id.blurseekbar);
		// setProgress reaches the change listener, as a drag would.
		bar.setProgress(10);
		// near the red/blue edge the blurred picture mixes both; the base stays as it was
		int blurred = shown(pes, R.id.post_image).getPixel(200, 303);
		assertTrue(Integer.toHexString(blurred), Color.red(blurred) > 60 && Color.blue(blurred) > 60);
		assertEquals(before, base.getPixel(200, 303));
		bar.setProgress(0);
		// Progress 0 shows the base bitmap itself, not a copy.
		assertSame(base, shown(pes, R.id.post_image));

		bar.setProgress(10);
		click(pes, R.id.btn_ok);
		// OK keeps the blur and brings the header back to Edit.
		assertEquals("Edit", ((TextView) pes.findViewById(R.id.header_text)).getText().toString());
		assertEquals(blurred, shown(pes, R.id.post_image).getPixel(200, 303));
		assertEquals(View.VISIBLE, pes.findViewById(R.id.toptoolbox_headerlayout).getVisibility());
	}

	@Test
	public void setsAColouredLineOfTextIntoThePicture() throws Exception {
		PhotoEffectScreen pes = openEditor();
		click(pes, R.id.effect_drawlayout);
		((EditText) pes.findViewById(R.id.edittextDrawtext)).setText("Hi");
		// The label mirrors the text as it is typed.
		assertEquals("Hi", ((TextView) pes.findViewById(R.id.pinch_textview)).getText().toString());
		pes.findViewById(R.id.toolbox_holdertextdrawtool).findViewWithTag("color").performClick();
		settle();
		pes.findViewById(R.id.toolbox_holdercolortool).findViewWithTag("yellow").performClick();
		click(pes, R.id.btn_ok); // closes the colours only
		assertEquals("Text", ((TextView) pes.findViewById(R.id.header_text)).getText().toString());

		View label = pes.findViewById(R.id.movabletext_layout);
		long t = SystemClock.uptimeMillis();
		label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 55, 85, 0));
		settle();
		// The drag moved the label by (50, 80) from its start at the top-left corner.
		assertEquals(50, label.getLeft());
		assertEquals(80, label.getTop());

		click(pes, R.id.btn_ok);
		Bitmap image = shown(pes, R.id.post_image);
		assertEquals(459, image.getWidth());
		// left and top start past the image's edges, so any yellow pixel lowers them.
		int yellow = 0, left = 459, top = 612;
		// Every second pixel in each direction is enough to find the text.
		for (int x = 0; x < 459; x += 2) {
			for (int y = 0; y < 612; y += 2) {
				int c = image.getPixel(x, y);
				if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 80) {
					yellow++;
					left = Math.min(left, x);
					top = Math.min(top, y);
				}
			}
		}
		assertTrue(yellow > 10);
		// The text is drawn where the label was moved to, never above or left of it.
		assertTrue(left >= 50 && top >= 80);
		// Closing the text panel also hides the soft keyboard.
		assertFalse(shadowOf((InputMethodManager) pes.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void doneHandsTheEditToTheCallerAndBackCancels() throws Exception {
		// Cleared so the checks below see only what this Done leaves behind.
		PhotoEffectScreen.mImagePath = null;
		PhotoEffectScreen.editBitmap = null;
		SharePostScreen share = (SharePostScreen) open(new Intent(RuntimeEnvironment.getApplication(),
				SharePostScreen.class).putExtra("PostType", "image"));
		share.findViewById(R.id.share_post_choose).performClick();
		// Item 0 of the chooser starts the picture pick, answered below with the generated file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity caller = shadowOf(share);
		caller.receiveResult(caller.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		ShadowActivity.IntentForResult edit = caller.getNextStartedActivityForResult();
		// SharePostScreen opens the editor with request code 8.
		assertEquals(8, edit.requestCode);

		PhotoEffectScreen pes = (PhotoEffectScreen) open(edit.intent);
		Bitmap image = shown(pes, R.id.post_image);
		click(pes, R.id.btn_done);
		// The success code comes back as the result code itself, not inside a data intent.
		assertEquals(PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS, shadowOf(pes).getResultCode());
		assertTrue(pes.isFinishing());
		assertTrue(PhotoEffectScreen.mImagePath.endsWith("TelbeTo/CropImages/postcropimage.jpg"));
		assertEquals(459, BitmapFactory.decodeFile(PhotoEffectScreen.mImagePath).getWidth());
		// The caller gets the shown bitmap object itself through the static.
		assertSame(image, PhotoEffectScreen.editBitmap);
		caller.receiveResult(edit.intent, shadowOf(pes).getResultCode(), null);
		assertSame(image, shown(share, R.id.share_post_preview));

		PhotoEffectScreen other = openEditor();
		click(other, R.id.btn_back_linear);
		// Back ends the editor with the failure code.
		assertEquals(PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGEFAILURE, shadowOf(other).getResultCode());
		assertTrue(other.isFinishing());
	}

	@Test
	public void filtersAndAdjustPreviewAndCancelKeepsTheImage() throws Exception {
		PhotoEffectScreen pes = openEditor();
		Bitmap base = shown(pes, R.id.post_image);
		ViewGroup panel = pes.findViewById(R.id.toolbox_holderfilters);
		waitFor(() -> ((ImageView) panel.findViewWithTag("Invert")).getDrawable() != null);
		click(pes, R.id.effect_filterslayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, pes.findViewById(R.id.toptoolbox_headerlayout).getVisibility());
		assertEquals(View.VISIBLE, pes.findViewById(R.id.btn_ok).getVisibility());
		// Cleared after the thumbnails are made, so only the taps below are recorded.
		NoGl.filters.clear();
		// The first child of the panel's first child is the row of filter buttons.
		ViewGroup row = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).performClick();
			assertNotSame(base, shown(pes, R.id.post_image));
		}
		// One filter per button, in the order the row holds them.
		assertEquals("[GPUImageFilter, IFLomoFilter, GPUImageVignetteFilter, IFEarlybirdFilter, GPUImageRGBFilter, "
				+ "IFHefeFilter, GPUImageSepiaFilter, IFXprollFilter, IFBrannanFilter, GPUImageToneCurveFilter, "
				+ "GPUImageSaturationFilter, IFInkwellFilter, GPUImageMonochromeFilter, GPUImageColorInvertFilter]",
				NoGl.filters.toString());
		// Back closes the filter panel and drops the preview.
		pes.onBackPressed();
		settle();
		assertSame(base, shown(pes, R.id.post_image));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, pes.findViewById(R.id.toptoolbox_headerlayout).getVisibility());

		click(pes, R.id.effect_adjust);
		SeekBar brightness = pes.findViewById(R.id.seekBarbrightness);
		SeekBar contrast = pes.findViewById(R.id.seekBarContrast);
		assertTrue(brightness.isShown() && contrast.isShown());
		// Brightness starts at the middle of its range, 50.
		assertEquals(50, brightness.getProgress());
		NoGl.filters.clear();
		touch(brightness, brightness.getHeight() / 4f);
		touch(contrast, contrast.getHeight() * 3 / 4f);
		assertEquals(75, brightness.getProgress());
		assertEquals(25, contrast.getProgress());
		// One filter per bar touched, brightness then contrast.
		assertEquals("[GPUImageBrightnessFilter, GPUImageContrastFilter]", NoGl.filters.toString());
		assertNotSame(base, shown(pes, R.id.post_image));
		click(pes, R.id.btn_back_linear);
		// The adjust panel's back also drops the preview and closes the panel.
		assertSame(base, shown(pes, R.id.post_image));
		assertEquals(View.GONE, pes.findViewById(R.id.toolbox_holderadjusttool).getVisibility());

		// the cancelled previews are not what Done hands on
		click(pes, R.id.btn_done);
		assertSame(base, PhotoEffectScreen.editBitmap);
	}
}

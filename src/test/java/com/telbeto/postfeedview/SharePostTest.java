/*
 * Covers a star's new posts from the button tap to the feed. compose opens SharePostScreen from
 * one of the feed's buttons. The test fills it with text, a camera photo, a picked video file or a
 * recording. send waits for the upload, the composer closing and the feed's reload, and the test
 * then checks the resulting store post and feed row. Mic shadows MediaRecorder so that a finished
 * recording writes known bytes. takePicture plays the camera and PhotoEffectScreen hand-offs
 * through ShadowActivity results. Other tests call ReadAddPostResponse directly with an unreadable
 * file, and walk through TagBuddiesScreen's filter and ticks.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.tagbuddies.TagBuddiesScreen;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;

import standin.Store;

/** New posts of a star: the composer the feed's buttons open, the upload, and the feed afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SharePostTest.Mic.class)
public class SharePostTest extends FeedHost {

	/**
	 * Every recording holds these bytes, and the audio test compares the uploaded file against
	 * them.
	 */
	static final byte[] SOUND = "sound".getBytes();

	/** The microphone: once the recorder stops, its output file holds what it heard. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// The shadow's own stop runs first so the recorder's state advances as usual. The file
			// at the output path is then overwritten with SOUND. A failed write surfaces as a
			// RuntimeException.
			super.stop();
			try {
				Files.write(new File(getOutputPath()).toPath(), SOUND);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void clearShare() {
		// Reset before each test because send asserts that the flag is false after every post.
		SharePostScreen.isSharePost = false;
	}

	/** Taps the feed's new-post button and opens the composer it starts, the feed paused behind it. */
	static SharePostScreen compose(StarFeedActivity feed, int button) {
		feed.findViewById(button).performClick();
		Intent intent = nextStarted(feed);
		// The feed is paused here because send later resumes it, and that resume is what brings
		// the new post into the feed.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		return (SharePostScreen) open(intent);
	}

	/** Types the caption, sends, and waits for the composer to close and the feed to reload. */
	static Store.Post send(SharePostScreen share, StarFeedActivity feed, String caption) {
		((EditText) share.findViewById(R.id.share_post_edittext)).setText(caption);
		share.findViewById(R.id.share_post_send).performClick();
		// The composer finishes once the upload has answered. Only then is the feed resumed.
		waitFor(share::isFinishing);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		waitFor(() -> PostFeedScreenStar.adapter.getItem(0).getPostText().equals(caption));
		assertFalse(SharePostScreen.isSharePost);
		// The post just sent is taken to be the one with the largest id in the store.
		return service.store().posts.get(Collections.max(service.store().posts.keySet()));
	}

	/** A 60x40 photo from the camera, through the editor, whose Done hands back result 1 and mImagePath. */
	static void takePicture(SharePostScreen share) {
		share.findViewById(R.id.share_post_choose).performClick();
		// Picker item 1 takes the camera path. Its result carries the bitmap in the "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity caller = shadowOf(share);
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// The green 60x40 photo comes back as RESULT_OK, and the composer then starts
		// PhotoEffectScreen for a result, passing the image path.
		caller.receiveResult(caller.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ShadowActivity.IntentForResult edit = caller.getNextStartedActivityForResult();
		assertEquals(PhotoEffectScreen.class.getName(), edit.intent.getComponent().getClassName());
		// PhotoEffectScreen never runs. The test sets the static path and bitmap itself and
		// returns REQUEST_CODE_EFFECTIMAGESUCCESS as the result code.
		PhotoEffectScreen.mImagePath = edit.intent.getStringExtra("imagePath");
		PhotoEffectScreen.editBitmap = null;
		caller.receiveResult(edit.intent, PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS, null);
	}

	static String popup() {
		// Reads the message of the latest popup window, which the composer and the tag screens use
		// for their alerts.
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_popup_msg)).getText().toString();
	}

	@Test
	public void fourButtonsOpenTheComposerAndATextPostShowsInTheFeed() {
		StarFeedActivity feed = openFeed(true, "11");
		int[] buttons = { R.id.image_button, R.id.video_button, R.id.audio_button };
		String[] types = { "image", "video", "audio" };
		// The image, video and audio buttons each start SharePostScreen with a lowercase PostType.
		// The text button, composed below, passes "Text".
		for (int i = 0; i < 3; i++) {
			feed.findViewById(buttons[i]).performClick();
			Intent intent = nextStarted(feed);
			assertEquals(SharePostScreen.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getStringExtra("PostType"));
		}
		SharePostScreen share = compose(feed, R.id.text_button);
		assertEquals("Text", share.getIntent().getStringExtra("PostType"));
		// Sending with no caption shows a popup and does not upload.
		share.findViewById(R.id.share_post_send).performClick();
		assertEquals("Enter your thoughts!", popup());

		Store.Post post = send(share, feed, "New dates #tour #live");
		assertEquals("text", post.type);
		assertEquals(11, post.star);
		// The hashtags become the post's tags in the order they appear in the caption.
		assertEquals(Arrays.asList("tour", "live"), post.tags);
	}

	@Test
	public void imagePostFromTheCameraIsUploadedAndShownByUrl() throws Exception {
		StarFeedActivity feed = openFeed(true, "11");
		SharePostScreen share = compose(feed, R.id.image_button);
		share.findViewById(R.id.share_post_send).performClick();
		assertEquals("Choose a picture!", popup());
		takePicture(share);
		Store.Post post = send(share, feed, "Green room #live");
		assertEquals("image", post.type);
		// The stored height is 40, the height of the 60x40 photo.
		assertEquals(40, post.height);
		// The upload carries the file at the editor's path byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(PhotoEffectScreen.mImagePath).toPath()),
				service.store().files.get(post.image));
		// The feed row points at the uploaded file through the files URL, built the same way as
		// for media.
		assertEquals(service.url().replace("/telbeto", "/files/") + post.image,
				PostFeedScreenStar.adapter.getItem(0).getPostImage());
	}

	@Test
	public void videoAndAudioPostsAreUploadedWithTheirPictures() throws Exception {
		StarFeedActivity feed = openFeed(true, "11");
		SharePostScreen share = compose(feed, R.id.video_button);
		share.findViewById(R.id.share_post_send).performClick();
		assertEquals("Choose a video!", popup());
		share.findViewById(R.id.share_post_choose).performClick();
		// Picker item 0 returns a data Uri, here for a file written just before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File clip = new File(share.getFilesDir(), "clip.mp4");
		Files.write(clip.toPath(), "video".getBytes());
		ShadowActivity caller = shadowOf(share);
		caller.receiveResult(caller.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		Store.Post video = send(share, feed, "On stage #tour");
		assertEquals("video", video.type);
		assertArrayEquals("video".getBytes(), service.store().files.get(video.video));
		byte[] thumb = service.store().files.get(video.thumb);
		// A thumbnail is uploaded with the video, and it has to decode as a bitmap.
		assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
		PostFeedItem row = PostFeedScreenStar.adapter.getItem(0);
		assertEquals(service.url().replace("/telbeto", "/files/") + video.video, row.getPostVideo());
		assertEquals(service.url().replace("/telbeto", "/files/") + video.thumb, row.getPostVideoThumb());

		share = compose(feed, R.id.audio_button);
		share.findViewById(R.id.share_post_send).performClick();
		assertEquals("Record your audio!", popup());
		TextView record = share.findViewById(R.id.share_post_record);
		record.performClick();
		// One second of main-looper time takes the timer down to 03:59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("03:59", ((TextView) share.findViewById(R.id.share_post_audiotimer)).getText().toString());
		// The second tap stops recording, so Mic writes SOUND and the button offers Record Again.
		record.performClick();
		assertEquals("Record Again", record.getText().toString());
		// Audio posts take a picture too. It is uploaded as the post's image, so the height is
		// again 40.
		takePicture(share);
		Store.Post audio = send(share, feed, "New song");
		assertEquals("audio", audio.type);
		assertArrayEquals(SOUND, service.store().files.get(audio.audio));
		assertEquals(40, audio.height);
		row = PostFeedScreenStar.adapter.getItem(0);
		assertEquals(service.url().replace("/telbeto", "/files/") + audio.audio, row.getPostAudio());
		assertEquals(service.url().replace("/telbeto", "/files/") + audio.image, row.getPostImage());
	}

	@Test
	public void aVideoOrAudioFileThatCannotBeReadFailsTheUpload() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A 4x4 bitmap goes into Constant.imageupload, and both media paths name a file that is
		// never written.
		Constant.imageupload = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		String missing = new File(activity.getFilesDir(), "gone.mp4").getPath();
		for (String type : new String[] { "video", "audio" }) {
			String[] outcome = new String[1];
			// The request URL carries the star id and the type. Video and audio are tried in turn
			// with the same missing file.
			ReadAddPostResponse.getAddPostResponseResult(activity, service.url() + "/addpost.php?method=addpost&star_id=11&type=" + type,
					type, "", "", "thumb.png", missing, missing, new ReadAddPostResponse.GetAddPostResponse() {
						@Override
						public void OnResult(Boolean success, JSONArray AddPost) {
							outcome[0] = "posted";
						}

						@Override
						public void OnResultFail(Boolean success, String Message) {
							outcome[0] = "failed";
						}
					});
			// The one-element array lets the anonymous callback record which branch ran, and the
			// wait ends as soon as either one does.
			waitFor(() -> outcome[0] != null);
			assertEquals("failed", outcome[0]);
		}
	}

	@Test
	public void buddiesAreFilteredTickedAndShownOnThePost() {
		StarFeedActivity feed = openFeed(true, "11");
		SharePostScreen share = compose(feed, R.id.text_button);
		share.findViewById(R.id.share_post_tag).performClick();
		TagBuddiesScreen tag = (TagBuddiesScreen) open(nextStarted(share));
		ListView list = tag.findViewById(R.id.tagbuddies_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Alice Walker", "Bob Stone", "Leo Grant"), names(list));
		EditText search = tag.findViewById(R.id.edit_tagsearchtextview);
		// The filter "o" keeps two of the three names, the last two in the list.
		search.setText("o");
		assertEquals(Arrays.asList("Bob Stone", "Leo Grant"), names(list));
		// Filtered positions 0 and 1 are full-list positions 1 and 2. After the filter is cleared,
		// row 0 is unticked and row 1 is ticked, so ticks follow the buddy, not the position.
		rowView(list, 0).performClick();
		rowView(list, 1).performClick();
		search.setText("");
		assertEquals(View.INVISIBLE, rowView(list, 0).findViewById(R.id.tagbuddie_correctlayout).getVisibility());
		assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.tagbuddie_correctlayout).getVisibility());
		tag.findViewById(R.id.btn_add).performClick();
		// Resuming the composer is what shows the chosen names.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(share);
		assertEquals("with Bob Stone, Leo Grant", ((TextView) share.findViewById(R.id.share_post_tagnames)).getText().toString());
		// Alice ticked, then left with Back: neither shown nor posted.
		share.findViewById(R.id.share_post_tag).performClick();
		TagBuddiesScreen back = (TagBuddiesScreen) open(nextStarted(share));
		ListView again = back.findViewById(R.id.tagbuddies_listview);
		waitFor(() -> again.getAdapter() != null);
		rowView(again, 0).performClick();
		// Leaving with Back discards the tick just made, so the names stay as before.
		back.findViewById(R.id.btn_back).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(share);
		assertEquals("with Bob Stone, Leo Grant", ((TextView) share.findViewById(R.id.share_post_tagnames)).getText().toString());

		Store.Post post = send(share, feed, "Friends #tour");
		// The two ticked buddies are posted as user ids 2 and 12, in list order.
		assertEquals(Arrays.asList(2, 12), post.tagged);
		LinearLayout tags = row(PostFeedScreenStar.adapter, 0).findViewById(R.id.post_row_tagbuddies);
		// The first name gets "with " in front and each later name a comma.
		assertEquals("with Bob Stone", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals(", Leo Grant", ((TextView) tags.getChildAt(1)).getText().toString());
	}

	static View rowView(ListView list, int position) {
		// A null convertView gives a newly built row, with the list as its parent.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names are read from each row's name label in adapter order.
			names.add(((TextView) rowView(list, i).findViewById(R.id.txt_tagbuddiename)).getText().toString());
		}
		return names;
	}
}

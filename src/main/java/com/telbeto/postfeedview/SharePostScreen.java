/*
 * Lets a star compose and send a new post. onCreate fixes the post type and clears the shared tag
 * state; the choose and record buttons then fill filePath or audioPath, with pictures routed
 * through PhotoEffectScreen, and onResume takes back buddies picked in TagBuddiesScreen through
 * that screen's statics. sendPost checks that the post has the part its type requires, builds the
 * addpost URL with the encoded caption, hashtags and buddy ids, and then sends either a GET or the
 * files through ReadAddPostResponse. Only a successful reply sets isSharePost and closes the
 * screen; any failure leaves the inputs in place so the star can try again.
 */
package com.telbeto.postfeedview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.tagbuddies.TagBuddieItem;
import com.telbeto.tagbuddies.TagBuddiesScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Composes a new post of the star (extra "PostType": "Text", "image", "video" or "audio"): a
 * caption with hashtags, tagged buddies (TagBuddiesScreen) and, by type, a picture (through
 * PhotoEffectScreen), a video or a recorded audio of up to four minutes with an optional picture.
 * A text post is sent with a GET, the others through ReadAddPostResponse. An empty post is
 * refused.
 */
public class SharePostScreen extends Activity implements View.OnClickListener {

	/** Set after a post was made; PostFeedScreenStar reloads its feed on resume. */
	public static boolean isSharePost = false;

	/**
	 * Request codes only need to differ from one another; they route each result in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
	private static final int REQUEST_CODE_VIDEO = 3;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;
	/**
	 * 240 seconds, shown as 04:00, caps both the audio countdown and the camera's video length.
	 */
	private static final int AUDIO_SECONDS = 240;

	private String postType, starId;
	private EditText editPost;
	private ImageView imgPreview;
	private TextView txtChoose, txtRecord, txtTimer, txtTagNames;
	/** The picture, or for a video post the video file. */
	private String filePath = "";
	private String audioPath = "";
	/** The buddies as of TagBuddiesScreen's last Done: shown after "with" and posted. */
	private final ArrayList<TagBuddieItem> tagged = new ArrayList<TagBuddieItem>();
	/**
	 * Not null only between a successful startRecording and the next stopRecording.
	 */
	private MediaRecorder recorder;
	private boolean isRecording = false;
	private int secondsLeft;
	/**
	 * Created on the main thread with the activity, so timer ticks can update views directly.
	 */
	private Handler handler = new Handler();
	private Connection connection;
	private ConnectivityManager connectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_post_screen);

		connection = new Connection();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// An unset preference gives an empty star id, which is then sent as it is.
		starId = getSharedPreferences("HASPrefs", MODE_PRIVATE).getString("starid", "");

		// "Text" comes capitalised from the feed, the other types in lower case.
		postType = getIntent().getStringExtra("PostType");
		// A missing extra means a text post; other values are lower-cased before they are
		// compared.
		postType = postType == null ? "text" : postType.toLowerCase();

		// Every new post starts without tagged buddies.
		TagBuddiesScreen.tagArray.clear();
		TagBuddiesScreen.isTag = false;

		TextView headerText = (TextView) findViewById(R.id.header_text);
		editPost = (EditText) findViewById(R.id.share_post_edittext);
		imgPreview = (ImageView) findViewById(R.id.share_post_preview);
		txtChoose = (TextView) findViewById(R.id.share_post_choose);
		LinearLayout layoutAudio = (LinearLayout) findViewById(R.id.share_post_audiolayout);
		txtRecord = (TextView) findViewById(R.id.share_post_record);
		txtTimer = (TextView) findViewById(R.id.share_post_audiotimer);
		txtTagNames = (TextView) findViewById(R.id.share_post_tagnames);

		headerText.setText("NEW POST");
		if (postType.equals("image")) {
			editPost.setHint("Add Caption !");
			txtChoose.setText("Choose Picture");
			txtChoose.setVisibility(View.VISIBLE);
		} else if (postType.equals("video")) {
			editPost.setHint("Add Caption !");
			txtChoose.setText("Choose Video");
			txtChoose.setVisibility(View.VISIBLE);
		} else if (postType.equals("audio")) {
			editPost.setHint("Add Caption !");
			txtChoose.setText("Add Picture");
			txtChoose.setVisibility(View.VISIBLE);
			layoutAudio.setVisibility(View.VISIBLE);
		} else {
			// Any unknown type is reset to "text", so sendPost and the URL only ever see the four
			// known types.
			postType = "text";
			editPost.setHint("Frame Your Thoughts!");
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_home_linear).setOnClickListener(this);
		findViewById(R.id.share_post_send).setOnClickListener(this);
		findViewById(R.id.share_post_tag).setOnClickListener(this);
		txtChoose.setOnClickListener(this);
		txtRecord.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TagBuddiesScreen hands its choice back through its statics; isTag is set only by its Done.
		if (TagBuddiesScreen.isTag) {
			// isTag is reset at once, so a later resume without a new Done does not apply the list
			// again.
			TagBuddiesScreen.isTag = false;
			// The list is replaced, not merged, so buddies unticked in TagBuddiesScreen drop out.
			tagged.clear();
			tagged.addAll(TagBuddiesScreen.tagArray);
			showTagNames();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the recorder if the screen closes mid-recording, so the microphone is
		// not left held.
		if (isRecording) {
			stopRecording();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_home_linear:
			finish();
			break;
		case R.id.share_post_send:
			sendPost();
			break;
		case R.id.share_post_tag:
			startActivity(new Intent(this, TagBuddiesScreen.class));
			break;
		case R.id.share_post_choose:
			// Audio posts use the picture chooser for their optional picture.
			if (postType.equals("video")) {
				chooseVideo();
			} else {
				choosePicture();
			}
			break;
		case R.id.share_post_record:
			if (isRecording) {
				stopRecording();
			} else {
				startRecording();
			}
			break;
		}
	}

	private void showTagNames() {
		StringBuilder names = new StringBuilder();
		for (TagBuddieItem buddy : tagged) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(buddyName(buddy));
		}
		// With no buddies the label is cleared instead of showing a bare "with ".
		txtTagNames.setText(names.length() == 0 ? "" : "with " + names);
	}

	private static String buddyName(TagBuddieItem buddy) {
		// A non-empty FullName wins; otherwise the first and last name for the buddy's type are
		// joined.
		if (buddy.getFullName() != null && !buddy.getFullName().equals("")) {
			return buddy.getFullName();
		}
		if (buddy.getType().equals("user")) {
			return buddy.getUserFirstName() + " " + buddy.getUserLastName();
		}
		return buddy.getStarFirstName() + " " + buddy.getStarLastName();
	}

	private void choosePicture() {
		final String[] choices = { "Choose Existing Photo", "Take Photo" };
		new AlertDialog.Builder(this)
		.setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
							REQUEST_CODE_GALLERY);
				} else {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE_PICTURE);
				}
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	private void chooseVideo() {
		final String[] choices = { "Choose Existing Video", "Record Video" };
		new AlertDialog.Builder(this)
		.setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
							REQUEST_CODE_VIDEO);
				} else {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// The recorded video is capped at the same 240 seconds as the audio.
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, AUDIO_SECONDS);
					startActivityForResult(intent, REQUEST_CODE_VIDEO);
				}
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// A gallery picture is copied to the cache and opened in PhotoEffectScreen;
				// filePath is set only when the editor reports success.
				startEffect(copyToFile(this, data.getData(), ".jpg"));
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			// Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// The camera's bitmap is saved as a PNG in the cache and goes through the same
				// editor.
				startEffect(saveBitmap((Bitmap) data.getExtras().get("data")));
			}
			break;
		case REQUEST_CODE_EFFECTIMAGE:
			// PhotoEffectScreen reports success with result code 1 and the saved file in mImagePath.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS && PhotoEffectScreen.mImagePath != null) {
				// filePath now points at the edited file, not at the copy made before editing.
				filePath = PhotoEffectScreen.mImagePath;
				// The editor's bitmap is used when it left one, else the saved file is decoded;
				// the same bitmap is put in Constant.imageupload and shown as the preview.
				Bitmap bitmap = PhotoEffectScreen.editBitmap != null ? PhotoEffectScreen.editBitmap
						: BitmapFactory.decodeFile(filePath);
				Constant.imageupload = bitmap;
				imgPreview.setImageBitmap(bitmap);
				imgPreview.setVisibility(View.VISIBLE);
			}
			break;
		case REQUEST_CODE_VIDEO:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// A video skips the editor; its copied file becomes filePath directly.
				String path = copyToFile(this, data.getData(), ".mp4");
				if (path != null) {
					filePath = path;
					// ReadAddPostResponse sends Constant.imageupload as the video's thumbnail.
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					if (thumb == null) {
						// When no thumbnail can be made, a blank 320x240 bitmap is used, so a
						// video always has a thumbnail bitmap.
						thumb = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
					}
					Constant.imageupload = thumb;
					imgPreview.setImageBitmap(thumb);
					imgPreview.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * A null path from a failed copy or save opens nothing, and filePath keeps its earlier value.
	 */
	private void startEffect(String path) {
		if (path != null) {
			Intent in = new Intent(this, PhotoEffectScreen.class);
			in.putExtra("imagePath", path);
			startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
		}
	}

	/** The picked file is copied into the cache, since the upload and the editor take paths. */
	public static String copyToFile(Activity activity, Uri uri, String extension) {
		try {
			File file = new File(activity.getCacheDir(), "post_" + System.currentTimeMillis() + extension);
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			AlertPopup.showPopup(activity, "File not available!");
			return null;
		}
	}

	private String saveBitmap(Bitmap bitmap) {
		try {
			File file = new File(getCacheDir(), "post_" + System.currentTimeMillis() + ".png");
			OutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect on the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each recording goes to a new timestamped .m4a file in the cache.
	 */
	private void startRecording() {
		audioPath = new File(getCacheDir(), "audio_" + System.currentTimeMillis() + ".m4a").getPath();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			audioPath = "";
			AlertPopup.showPopup(this, "Audio cannot be recorded!");
			return;
		}
		isRecording = true;
		secondsLeft = AUDIO_SECONDS;
		txtTimer.setText(timeText(secondsLeft));
		txtRecord.setText("Stop");
		// The first tick comes one second after the start; the timer then reschedules itself.
		handler.postDelayed(timer, 1000);
	}

	/** Counts the four minutes down and stops the recording at 00:00. */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			// One tick per second: after 239 ticks the label shows 00:01, and the 240th shows
			// 00:00 and stops the recording.
			secondsLeft--;
			txtTimer.setText(timeText(secondsLeft));
			if (secondsLeft <= 0) {
				stopRecording();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void stopRecording() {
		// Removes any pending tick so a manual stop does not keep counting down.
		handler.removeCallbacks(timer);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was taken: nothing usable was recorded.
				audioPath = "";
			}
			recorder.release();
			recorder = null;
		}
		// A file of zero length also counts as having no recording.
		if (!audioPath.equals("") && new File(audioPath).length() == 0) {
			audioPath = "";
		}
		isRecording = false;
		// The button now offers a new recording, which startRecording writes to a fresh file.
		txtRecord.setText("Record Again");
	}

	private static String timeText(int seconds) {
		// Minutes and seconds with two digits each: 240 gives "04:00" and 59 gives "00:59".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Method "addpost": addpost.php?method=addpost&star_id=&type=text|image|video|audio
	 * &post=<caption>&hashtage=<tags without '#', comma-joined>&tag_user_id=&tag_star_id=
	 * (comma-joined ids). A text post is a GET; the others are a multipart POST to the same URL
	 * (see ReadAddPostResponse). Reply: a JSON array whose last object's "success" decides.
	 */
	private void sendPost() {
		// A running recording is stopped first so its file is complete before the checks.
		if (isRecording) {
			stopRecording();
		}
		String caption = editPost.getText().toString().trim();
		// Only a text post needs a caption; image and video need a chosen file, and audio needs a
		// recording while its picture stays optional.
		if (postType.equals("text") && caption.equals("")) {
			AlertPopup.showPopup(this, "Enter your thoughts!");
			return;
		} else if (postType.equals("image") && filePath.equals("")) {
			AlertPopup.showPopup(this, "Choose a picture!");
			return;
		} else if (postType.equals("video") && filePath.equals("")) {
			AlertPopup.showPopup(this, "Choose a video!");
			return;
		} else if (postType.equals("audio") && audioPath.equals("")) {
			AlertPopup.showPopup(this, "Record your audio!");
			return;
		}
		if (!connection.isNetworkAvailable(connectivityManager)) {
			connection.showDialog(this, "Internet connection not available");
			return;
		}

		// Hashtags without the leading '#', comma-joined in order, as the post editor sends them.
		StringBuilder hashtags = new StringBuilder();
		// Same characters as the adapter's hashtag pattern, but group 1 leaves out the '#': "Hi #a
		// and #b_c" gives "a,b_c". Repeated tags are kept.
		Matcher matcher = Pattern.compile("#([A-Za-z0-9_-]+)").matcher(caption);
		while (matcher.find()) {
			if (hashtags.length() > 0) {
				hashtags.append(",");
			}
			hashtags.append(matcher.group(1));
		}
		StringBuilder userIds = new StringBuilder();
		StringBuilder starIds = new StringBuilder();
		for (TagBuddieItem buddy : tagged) {
			// Buddies of type "user" go to tag_user_id and all others to tag_star_id, each list
			// comma-joined in tagging order.
			StringBuilder ids = buddy.getType().equals("user") ? userIds : starIds;
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(buddy.getType().equals("user") ? buddy.getUserId() : buddy.getStarId());
		}

		String method = getString(R.string.method_addpost);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method;
		try {
			// Every value except the fixed type word is URL-encoded; UTF-8 support is required of
			// every Java platform, so the catch does not run in practice.
			url = url + "&star_id=" + URLEncoder.encode(starId, "UTF-8")
					+ "&type=" + postType
					+ "&post=" + URLEncoder.encode(caption, "UTF-8")
					+ "&hashtage=" + URLEncoder.encode(hashtags.toString(), "UTF-8")
					+ "&tag_user_id=" + URLEncoder.encode(userIds.toString(), "UTF-8")
					+ "&tag_star_id=" + URLEncoder.encode(starIds.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The progress HUD stays up until a reply or an error arrives.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		if (postType.equals("text")) {
			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					mProgressHUD.dismiss();
					postDone(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The HUD is dismissed only if still showing, since the dialog may already be
					// gone.
					if (mProgressHUD.isShowing()) {
						mProgressHUD.dismiss();
					}
					AlertPopup.showPopup(SharePostScreen.this, Connection.errorMessage(error));
				}
			});
			req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
			TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
			return;
		}

		// Only one of the three names is filled: image posts name the picture file, video posts
		// get a generated thumbnail name, and audio posts name their picture only when one was
		// chosen.
		String imageName = "", audioImage = "", videoImage = "";
		if (postType.equals("image")) {
			imageName = new File(filePath).getName();
		} else if (postType.equals("video")) {
			videoImage = "thumb_" + System.currentTimeMillis() + ".png";
		} else if (!filePath.equals("")) {
			audioImage = new File(filePath).getName();
		}
		ReadAddPostResponse.getAddPostResponseResult(this, url, postType, imageName, audioImage, videoImage,
				filePath, audioPath, new ReadAddPostResponse.GetAddPostResponse() {
			@Override
			public void OnResult(Boolean success, JSONArray AddPost) {
				// postDone still checks the reply's success flag, so a completed upload can still
				// be reported as not shared.
				mProgressHUD.dismiss();
				postDone(AddPost);
			}

			@Override
			public void OnResultFail(Boolean success, String Message) {
				mProgressHUD.dismiss();
				AlertPopup.showPopup(SharePostScreen.this, "Post not shared!");
			}
		});
	}

	private void postDone(JSONArray response) {
		// On success the static tag list is emptied as well, so the next compose starts clean; on
		// failure the screen stays open with its inputs.
		if (Connection.isSuccess(response)) {
			isSharePost = true;
			TagBuddiesScreen.tagArray.clear();
			finish();
		} else {
			AlertPopup.showPopup(this, "Post not shared!");
		}
	}
}

package com.telbeto.postfeedview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;

public class PlayVideoScreen extends Activity implements OnCancelListener {

	private VideoView playvideoview;
	private String VideoURL;

	private ProgressHUD mProgressDialog;

	public static boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video_screen);
		playvideoview = (VideoView) findViewById(R.id.play_VideoView);
		// Throws NullPointerException if the extra is missing, since toString is called on the
		// result.
		VideoURL = PlayVideoScreen.this.getIntent().getStringExtra("videourl").toString();

		// The HUD is cancelable and this activity is its cancel listener, so cancelling the wait
		// closes the screen.
		mProgressDialog = ProgressHUD.show(PlayVideoScreen.this, "Please wait...", true, true, PlayVideoScreen.this);

		try {
			MediaController mediacontroller = new MediaController(PlayVideoScreen.this);
			mediacontroller.setAnchorView(playvideoview);
			Uri video = Uri.parse(VideoURL);
			playvideoview.setMediaController(mediacontroller);
			playvideoview.setVideoURI(video);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();

		}

		playvideoview.requestFocus();
		// Playback starts only once preparation finishes, and the HUD is dismissed at that moment.
		playvideoview.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressDialog.dismiss();
				playvideoview.start();
			}
		});

		playvideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

				mProgressDialog.dismiss();
				// Fall back to an external player for this video
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setDataAndType(Uri.parse(VideoURL), "video/*");
				startActivity(browserIntent);
				isBack = true;
				PlayVideoScreen.this.finish();

				// Returning true marks the error as handled, so the VideoView shows no error
				// dialog of its own and calls no completion listener.
				return true;
			}
		});

		playvideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isBack = true;
				PlayVideoScreen.this.finish();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		mProgressDialog.dismiss();
		PlayVideoScreen.this.finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// isBack is static, so it stays set after this screen closes until other code resets it.
		isBack = true;
		PlayVideoScreen.this.finish();
	}

}

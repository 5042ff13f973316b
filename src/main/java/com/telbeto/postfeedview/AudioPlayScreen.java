package com.telbeto.postfeedview;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.Utilities;

import java.io.IOException;

/**
 * Plays the audio from the "audiourl" extra. A background task prepares and starts the player.
 * mUpdateTimeTask refreshes the labels and the seek bar every 100 ms while it is posted.
 */
public class AudioPlayScreen extends Activity implements OnSeekBarChangeListener, OnCompletionListener {

	private ImageButton btnPlay;

	private LinearLayout layoutBtnPlay;

	private SeekBar songProgressBar;

	private TextView songCurrentDurationLabel;

	private TextView songTotalDurationLabel;

	private MediaPlayer mp;

	private Handler mHandler = new Handler();

	private Utilities utils;

	String audioUrl;

	public static boolean isBack = false;

	public boolean isComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_playscreen);

		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		layoutBtnPlay = (LinearLayout) findViewById(R.id.layoutbtnPlay);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		// An earlier screen left by back or completion set isBack; this one still pauses in onPause.
		isBack = false;
		// Mediaplayer
		mp = new MediaPlayer();
		utils = new Utilities();
		// audioUrl stays null when the extra is absent.
		if (getIntent().getStringExtra("audiourl") != null) {
			audioUrl = getIntent().getStringExtra("audiourl").toString();
		}

		PlayAudio play = new PlayAudio();
		play.execute();

		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this); // Important
		mp.setOnCompletionListener(this); // Important

		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mp.isPlaying()) {
					if (mp != null) {
						mp.pause();
						btnPlay.setImageResource(R.drawable.audio_play);
					}
				} else {
					// Resume song
					if (mp != null) {
						mp.start();
						btnPlay.setImageResource(R.drawable.audio_pause);

					}
				}
			}
		});

		layoutBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp.isPlaying()) {
					if (mp != null) {
						mp.pause();
						btnPlay.setImageResource(R.drawable.audio_play);
					}
				} else {
					// Resume song
					if (mp != null) {
						mp.start();
						btnPlay.setImageResource(R.drawable.audio_pause);

					}
				}
			}
		});

	}

	/**
	 * Function to play a song
	 * 
	 * @param songurl
	 *            - url of the song
	 * */
	public void playSong(String songurl) {
		// Play song
		try {

			mp.reset();
			mp.setDataSource(songurl);
			mp.prepare();
			mp.start();

			// Changing Button Image to pause image
			btnPlay.setImageResource(R.drawable.audio_pause);

			// set Progress bar values
			songProgressBar.setProgress(0);
			// Progress is a percentage from 0 to 100. progressToTimer converts it back to
			// milliseconds when seeking.
			songProgressBar.setMax(100);

			// Updating progress bar
			updateProgressBar();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// The first refresh comes after 100 ms. The task then reposts itself until removeCallbacks
		// removes it.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the duration labels and the progress bar every 100 ms
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Displaying Total Duration time
			songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
			// The percentage is cast to int, so fractions are truncated.
			songProgressBar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Updates stay stopped during the seek so the task cannot overwrite the position the user
		// picked. They restart after seekTo.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	/**
	 * When the song has finished, stop updating, release the player and close
	 * the screen
	 * */
	@Override
	public void onCompletion(MediaPlayer mp) {

		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
		// Both flags are set before finish because onPause follows. isComplete makes onPause leave
		// the released player alone.
		isBack = true;
		isComplete = true;
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed only requests finishing. onPause runs later, so setting isBack here
		// is still in time to stop onPause from touching the released player.
		isBack = true;
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// After completion, the flag is cleared and the player is left alone. After a back press,
		// isBack skips it too. Otherwise playback is paused and the button shows the play icon.
		if (isComplete) {

			isComplete = false;

		} else {

			// isBack is static; onCreate clears it, and back or completion set it.
			if (!isBack) {
				if (mp.isPlaying()) {
					if (mp != null) {

						mp.pause();
						btnPlay.setImageResource(R.drawable.audio_play);
					}
				}
			}

		}

	}

	/**
	 * prepare() on a network source blocks, so it runs off the UI thread. onPostExecute then
	 * dismisses the HUD and shows the pause icon.
	 */
	private class PlayAudio extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {

		ProgressHUD mProgressHUD;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				mp.reset();
				mp.setDataSource(audioUrl);
				mp.prepare();
				mp.start();

				// set Progress bar values
				songProgressBar.setProgress(0);
				songProgressBar.setMax(100);

				// Updating progress bar
				updateProgressBar();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressHUD = ProgressHUD.show(AudioPlayScreen.this, "Please wait..", true, true, this);

		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			btnPlay.setImageResource(R.drawable.audio_pause);
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			// cancel(false) does not stop prepare(). onPostExecute is then skipped.
			cancel(false);
		}

	}

}

/*
 * Opens video and audio posts from a fan's feed and checks the players. Each tap starts a player
 * with a URL built from the service's files path. The test then drives the shadowed VideoView and
 * MediaPlayer to the prepared state and reads back the audio screen's duration label and play
 * button. The second test runs two audio screens one after the other under device-like MediaPlayer
 * state checks, to show that pausing and destroying them raises nothing.
 */
package com.telbeto.postfeedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.telbeto.R;

@RunWith(RobolectricTestRunner.class)
public class PlayMediaTest extends FeedHost {

	@Test
	public void videoAndAudioPostsPlayFromTheServiceUrl() {
		addPost(11, "My clip", "video");
		addPost(11, "My song", "audio");
		StarFeedActivity feed = openFeed(false, "1");
		// A media URL is the service URL with its /telbeto segment replaced by /files/, followed
		// by the post's file name.
		String files = service.url().replace("/telbeto", "/files/");

		// The audio post was added last and the feed lists the newest first, so the video post is
		// row 1 and the audio post is row 0.
		row(PostFeedScreen.adapter, 1).findViewById(R.id.post_row_medialayout).performClick();
		Intent video = nextStarted(feed);
		assertEquals(files + "clip.mp4", video.getStringExtra("videourl"));
		PlayVideoScreen player = (PlayVideoScreen) open(video);
		VideoView view = player.findViewById(R.id.play_VideoView);
		assertEquals(files + "clip.mp4", shadowOf(view).getVideoURIString());
		// The shadow VideoView never prepares by itself. Calling its prepared listener is what
		// lets the screen start playback.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertTrue(view.isPlaying());
		player.onBackPressed();
		assertTrue(PlayVideoScreen.isBack && player.isFinishing());

		row(PostFeedScreen.adapter, 0).findViewById(R.id.post_row_medialayout).performClick();
		Intent audio = nextStarted(feed);
		assertEquals(files + "song.mp3", audio.getStringExtra("audiourl"));
		// The shadow MediaPlayer needs media info for this source before the screen prepares it.
		// 65000 ms is 65 seconds, which the label shows as 1:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "song.mp3"), new ShadowMediaPlayer.MediaInfo(65000, 0));
		AudioPlayScreen song = (AudioPlayScreen) open(audio);
		TextView total = song.findViewById(R.id.songTotalDurationLabel);
		waitFor(() -> {
			// Each check idles 100 ms of main-looper time so the screen's posted updates run and
			// fill in the label.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return total.getText().toString().equals("1:05");
		});
		song.findViewById(R.id.btnPlay).performClick();
		// The player had already started, so this tap pauses it and the button's icon turns to
		// audio_play.
		assertEquals(R.drawable.audio_play, shadowOf(((android.widget.ImageButton) song.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Gives the resource id that the play button's drawable was made from, which tells whether the
	 * screen shows play or pause.
	 */
	private static int icon(AudioPlayScreen screen) {
		return shadowOf(((ImageButton) screen.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aSecondAudioScreenPausesWhenLeftAndStopsUpdatingWhenDestroyed() {
		// a released player throws, as on a device
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		String url = service.url().replace("/telbeto", "/files/") + "song.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
		Intent audio = new Intent(RuntimeEnvironment.getApplication(), AudioPlayScreen.class).putExtra("audiourl", url);
		AudioPlayScreen first = (AudioPlayScreen) open(audio);
		// The pause icon appears once the player has started playing.
		waitFor(() -> icon(first) == R.drawable.audio_pause);
		first.onBackPressed();
		AudioPlayScreen song = (AudioPlayScreen) open(audio);
		waitFor(() -> icon(song) == R.drawable.audio_pause);
		// Pausing the activity has to stop playback, which shows as the play icon again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(song);
		assertEquals(R.drawable.audio_play, icon(song));

		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(song);
		// Idles past any updates still posted after destroy. Under EMULATE, touching the released
		// player would throw here and fail the test.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}

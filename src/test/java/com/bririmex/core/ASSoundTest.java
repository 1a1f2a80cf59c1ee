/*
 * Drives ASSoundManager through ASCore's static sound calls under Robolectric's SoundPool and
 * MediaPlayer shadows. The pool's played list and the manager's private fields are read by
 * reflection. Effects are checked from loading through playback, volume, stop and the app
 * stopping. Music is checked across activity pause and resume, explicit pause, stop and rewind,
 * and a downloaded track that runs to its end, and then the core's destroy. Much of the work is
 * posted, so checks poll with waitFor instead of asserting at once.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

public class ASSoundTest extends AppTestBase {

	@Test
	public void effectsPlayOnceLoadedAndStopWithTheApp() throws Exception {
		ASSoundManager sounds = ASCore.m_soundManager;
		// Both fields are private; reflection yields the live list, so later checks see plays as
		// they are recorded.
		SoundPool pool = ReflectionHelpers.getField(sounds, "m_soundPool");
		List<Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		// An unknown name yields -1, and the downloaded file is the first successful load, so it
		// gets index 0.
		assertEquals(-1, ASCore.loadSound("missing"));
		// a downloaded sound is loaded from the data dir
		Files.copy(activity.getAssets().open("beep.wav"), new File(activity.getDir("data", 0), "dl.wav").toPath());
		assertEquals(0, ASCore.loadSound("dl.wav"));
		int beep = ASCore.loadSound("beep");
		// a looped play asked for while loading starts when the pool reports the load
		// (Robolectric's pool gives a file descriptor load sample id 0)
		sounds.playLoopedSound(beep);
		// The looped play is held while the load is pending, so nothing has played yet.
		assertTrue(played.isEmpty());
		// Calling onLoadComplete directly takes the place of the pool's callback for sample 0 with
		// status 0.
		sounds.onLoadComplete(pool, 0, 0);
		assertEquals(1, played.size());
		// A loop value of -1 is SoundPool's endless loop.
		assertEquals(-1, played.get(0).loop);
		// A second looped play of a sound already looping starts no new stream.
		sounds.playLoopedSound(beep);
		assertEquals(1, played.size());

		ASCore.setSoundVolume(beep, 50);
		ASCore.playSound(beep, false);
		waitFor("the effect", () -> played.size() == 2);
		// Volume 50 becomes 0.5 on each side. The fields follow the shadow's order: sample id,
		// left, right, priority, loop 0 for a single play, and rate 1.
		assertEquals(new Playback(0, 0.5f, 0.5f, 1, 0, 1), played.get(1));

		// Holds a stream id per loaded sound, -1 when that sound is not playing.
		List<Integer> streams = ReflectionHelpers.getField(sounds, "m_playIds");
		ASCore.stopSound(beep);
		waitFor("the effect to stop", () -> streams.get(beep) == -1);
		ASCore.playSound(beep, true);
		waitFor("the looped effect", () -> played.size() == 3);
		// stopping the app stops the effects
		controller.pause().stop();
		// No wait is needed here: stopping the activity sets the stream to -1 before the call
		// returns.
		assertEquals(-1, (int) streams.get(beep));
		// Restarting leaves the activity resumed, so closeApp can pause, stop and destroy it in
		// order.
		controller.start().resume();
	}

	@Test
	public void musicFollowsTheAppAndTheEngine() throws Exception {
		// A copy-on-write list lets waitFor read the players while the shadow adds them.
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every source reports 60000 ms, so a track ends only after the 61 seconds of looper time
		// below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		int song = ASCore.loadMusic("beep");
		ASCore.playMusic(song, true);
		waitFor("the music to play", () -> players.size() == 1 && players.get(0).isPlaying());
		ShadowMediaPlayer player = shadowOf(players.get(0));
		ASCore.setMusicVolume(song, 50);
		waitFor("the volume", () -> player.getLeftVolume() == 0.5f);

		controller.pause();
		assertEquals(State.PAUSED, player.getState());
		controller.resume();
		waitFor("the music to go on", () -> player.getState() == State.STARTED);
		ASCore.pauseMusic(song);
		waitFor("the music to pause", () -> player.getState() == State.PAUSED);
		ASCore.playMusic(song, false);
		waitFor("the music to play again", () -> player.getState() == State.STARTED);
		assertFalse(players.get(0).isLooping());
		// Five seconds move playback forward, so the stop below has a non-zero position to rewind
		// to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ASCore.stopMusic(song);
		// stopped music plays from the start again
		waitFor("the music to stop at the start", () -> !players.get(0).isPlaying()
				&& players.get(0).getCurrentPosition() == 0);

		// a downloaded track, played once as soon as it loads: not looped
		Files.copy(activity.getAssets().open("beep.wav"), new File(activity.getDir("data", 0), "dl.wav").toPath());
		int once = ASCore.loadMusic("dl.wav");
		ASCore.playMusic(once, false);
		waitFor("the second music to play", () -> players.size() == 2 && players.get(1).isPlaying());
		assertFalse(players.get(1).isLooping());
		// it goes on after the app comes back, ends, and stays ended when the app comes back again
		controller.pause().resume();
		waitFor("the second music to go on", () -> players.get(1).isPlaying());
		// 61 seconds pass the 60-second length, so the track completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(players.get(1)).getState());
		controller.pause().resume();
		boolean[] resumed = { false };
		// The task posted with delay 200 gives the resume work time to run before the completed
		// state is checked again.
		ASTask.post(() -> resumed[0] = true, 200);
		waitFor("the music's resume", () -> resumed[0]);
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(players.get(1)).getState());

		// destroy releases the first player, which brings it to END.
		ASCore.core.destroy(); // as the activity's onDestroy
		assertEquals(State.END, player.getState());
	}
}

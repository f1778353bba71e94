/*
 * Holds one lazily created MediaPlayer for the looping background track and two skip flags loaded
 * from preferences. The skip setters save the opposite of the flag as the show preference and, for
 * music, pause or resume at once. clear releases only the player; the flags stay.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.media.MediaPlayer;

import com.syvitia.pokerdeluxe.util.DebugUtil;

/**
 * Looping background music and the sound switches (PreferencesMgr SHOW_MUSIC / SHOW_SOUND, on by
 * default). Player failures are only logged.
 */
public class SoundMgr {
	private static SoundMgr instance = new SoundMgr();

	private MediaPlayer player;
	private boolean musicSkiped = false;
	private boolean soundSkiped = false;

	public static SoundMgr getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// The preferences store "show", and the fields store "skip", so each value is negated. A
		// missing key defaults to shown.
		musicSkiped = !PreferencesMgr.getInstance().getBoolean(context, PreferencesMgr.SHOW_MUSIC, true);
		soundSkiped = !PreferencesMgr.getInstance().getBoolean(context, PreferencesMgr.SHOW_SOUND, true);
	}

	public void playBackgroundMusic(Context context) {
		if (musicSkiped) {
			return;
		}
		try {
			if (player == null) {
				// null when the track cannot be prepared
				player = MediaPlayer.create(context.getApplicationContext(), R.raw.bg_music);
				if (player == null) {
					return;
				}
				player.setLooping(true);
			}
			// The isPlaying check makes repeated calls harmless; start() also resumes a player
			// that was paused.
			if (!player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
			DebugUtil.error("play music failed: %s", e);
		}
	}

	public void stopBackgroundMusic() {
		try {
			if (player != null && player.isPlaying()) {
				// Pausing rather than stopping leaves the player able to start again. A stopped
				// MediaPlayer would need preparing before start() could work.
				player.pause();
			}
		} catch (Exception e) {
			DebugUtil.error("stop music failed: %s", e);
		}
	}

	public void skipBackgroundMusic(boolean skip, Context ctx) {
		musicSkiped = skip;
		PreferencesMgr.getInstance().putBoolean(ctx, PreferencesMgr.SHOW_MUSIC, !skip);
		if (skip) {
			stopBackgroundMusic();
		} else {
			playBackgroundMusic(ctx);
		}
	}

	public void skipSoundEffect(Context ctx, boolean skip) {
		// This only records the flag; playing sound effects is left to the callers that check
		// isSoundEffectSkiped.
		soundSkiped = skip;
		PreferencesMgr.getInstance().putBoolean(ctx, PreferencesMgr.SHOW_SOUND, !skip);
	}

	public boolean isSoundEffectSkiped() {
		return soundSkiped;
	}

	public boolean isBackgroundMusicSkiped() {
		return musicSkiped;
	}

	/**
	 * Releases the player; the switches stay.
	 */
	public void clear() {
		try {
			if (player != null) {
				player.release();
			}
		} catch (Exception e) {
			DebugUtil.error("release music failed: %s", e);
		}
		// The field is cleared even if release throws, so the next playBackgroundMusic builds a
		// fresh player.
		player = null;
	}
}

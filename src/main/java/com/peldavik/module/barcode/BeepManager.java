/*
 * Gives the feedback after a scan. The constructor routes the volume keys to the music stream that
 * the beep plays on. Each call then plays the beep once and vibrates for 200 ms.
 */
package com.peldavik.module.barcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.zenmerex.smartcode.R;

/**
 * Beeps (R.raw.beep) and vibrates after a successful scan.
 */
public final class BeepManager {

	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;

	public BeepManager(Activity activity) {
		this.activity = activity;
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Each beep gets its own player, released when the sound ends.
	 */
	public void playBeepSoundAndVibrate() {
		// MediaPlayer.create returns null when the sound cannot be made ready; the phone still
		// vibrates in that case.
		MediaPlayer player = MediaPlayer.create(activity, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}
}

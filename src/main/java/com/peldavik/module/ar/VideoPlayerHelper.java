package com.peldavik.module.ar;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.peldavik.framework.utils.LogUtil;

/**
 * Plays one AR target's video (an http URL, or an asset such as "default.mp4") onto the GL texture
 * the native renderer draws over the target. The app has no full-screen player, so no video is
 * playable full screen.
 */
public class VideoPlayerHelper implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = VideoPlayerHelper.class.getSimpleName();

	/** Numeric types as the native renderer reads them (ARNative.setStatus). */
	public enum MEDIA_STATE {
		REACHED_END(0), PAUSED(1), STOPPED(2), PLAYING(3), READY(4), NOT_READY(5), ERROR(6);

		private final int mType;

		MEDIA_STATE(int type) {
			mType = type;
		}

		public int getNumericType() {
			return mType;
		}
	}

	public boolean mLoadRequested = false;
	public boolean mShouldPlayImmediately = false;
	public long mLostTrackingSince = -1;
	public float[] mTexCoordTransformationMatrix;

	private Activity mActivity;
	private MediaPlayer mMediaPlayer;
	private SurfaceTexture mSurfaceTexture;
	private MEDIA_STATE mState = MEDIA_STATE.NOT_READY;
	private String mMovieName;
	private int mSeekPosition = -1;
	private boolean mWasPlaying = false;

	public VideoPlayerHelper(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		mTexCoordTransformationMatrix = new float[16];
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public synchronized void deinit() {
		unload();
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
	}

	/**
	 * Prepares the player for the movie name; once prepared it plays at once when
	 * mShouldPlayImmediately is set.
	 */
	public synchronized void load() {
		unload();
		mMediaPlayer = new MediaPlayer();
		try {
			if (mMovieName.startsWith("http")) {
				mMediaPlayer.setDataSource(mMovieName);
			} else {
				AssetFileDescriptor afd = mActivity.getAssets().openFd(mMovieName);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			if (mSurfaceTexture != null)
				mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.e(TAG, "cannot load " + mMovieName + ": " + e);
			mState = MEDIA_STATE.ERROR;
		}
	}

	public synchronized void unload() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mState = MEDIA_STATE.NOT_READY;
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		mState = MEDIA_STATE.READY;
		if (mShouldPlayImmediately)
			play(false, mSeekPosition);
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		mState = MEDIA_STATE.REACHED_END;
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e(TAG, "error " + what + "/" + extra + " playing " + mMovieName);
		mState = MEDIA_STATE.ERROR;
		return true;
	}

	/**
	 * Plays on the texture from seekPosition (ms; a negative one keeps the position).
	 */
	public synchronized void play(boolean fullscreen, int seekPosition) {
		if (!isPrepared())
			return;
		if (seekPosition >= 0)
			mMediaPlayer.seekTo(seekPosition);
		mMediaPlayer.start();
		mState = MEDIA_STATE.PLAYING;
	}

	private boolean isPrepared() {
		return mMediaPlayer != null && mState != MEDIA_STATE.NOT_READY && mState != MEDIA_STATE.ERROR;
	}

	public synchronized void pause() {
		if (mState == MEDIA_STATE.PLAYING) {
			mMediaPlayer.pause();
			mState = MEDIA_STATE.PAUSED;
		}
	}

	public synchronized MEDIA_STATE getStatus() {
		return mState;
	}

	public boolean isPlayableOnTexture() {
		return true;
	}

	public boolean isPlayableFullscreen() {
		return false;
	}

	/** The position in ms, or -1 while nothing is loaded. */
	public synchronized int getCurrentPosition() {
		if (!isPrepared())
			return -1;
		return mMediaPlayer.getCurrentPosition();
	}

	public void setSaveSeekPosition(int seekPosition) {
		mSeekPosition = seekPosition;
	}

	public int getSaveSeekPosition() {
		return mSeekPosition;
	}

	public void setWasPlaying(boolean wasPlaying) {
		mWasPlaying = wasPlaying;
	}

	public boolean wasPlaying() {
		return mWasPlaying;
	}

	public void setMovieName(String movieName) {
		mMovieName = movieName;
	}

	public String getMovieName() {
		return mMovieName;
	}

	/** Called on the GL thread with the texture the native renderer made for this video. */
	public synchronized void setupSurfaceTexture(int textureID) {
		mSurfaceTexture = new SurfaceTexture(textureID);
		if (mMediaPlayer != null)
			mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
	}

	/** Latches the newest video frame into the texture (GL thread). */
	public synchronized void updateVideoData() {
		if (mSurfaceTexture != null)
			mSurfaceTexture.updateTexImage();
	}

	public synchronized void getSurfaceTextureTransformMatrix() {
		if (mSurfaceTexture != null)
			mSurfaceTexture.getTransformMatrix(mTexCoordTransformationMatrix);
	}

	public synchronized float getVideoWidth() {
		return !isPrepared() ? -1 : mMediaPlayer.getVideoWidth();
	}

	public synchronized float getVideoHeight() {
		return !isPrepared() ? -1 : mMediaPlayer.getVideoHeight();
	}
}

/*
 * Drives a GLSurfaceView that draws video on tracked AR targets. Surface creation and size changes
 * are forwarded to the native layer and to QCAR, and each target's video helper is bound to its
 * native texture. On every frame while active, it pushes each target's video size, texture matrix
 * and status to native code, renders, and then checks tracking. Load requests are only flagged
 * here and carried out later through a handler on the main looper when a target becomes tracked.
 */
package com.peldavik.module.ar;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.peldavik.framework.utils.LogUtil;
import com.qualcomm.QCAR.QCAR;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARVideoRenderer implements GLSurfaceView.Renderer {
	
    private static final String TAG = ARVideoRenderer.class.getSimpleName();


	/**
	 * Supplies the per-target video helpers and the ARNative instance that all of these callbacks
	 * use.
	 */
	private ARVideoActivity mActivity;

	private Handler mPlayerLoadHandler;

    // Frames are only drawn while the renderer is active.
    public boolean mIsActive = false;
    
    //Capture focus
    private long mSetFocusTime = -1;
	

	
	public ARVideoRenderer(ARVideoActivity activity) {

		super();

		mActivity = activity;
		
		// GLSurfaceView calls onDrawFrame on its render thread, so this handler moves helper
		// loading onto the main thread.
		mPlayerLoadHandler = new Handler(mActivity.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what) {
				
				// Message 3 comes from setARMode(true, i). The message 2 that setARMode(false, …)
				// sends has no case here and is ignored.
				case 3:
					int target = msg.arg1;
					// The flag is cleared after load, so one request produces one load, however
					// many tracked frames post message 3.
					if (mActivity.getVideoPlayerHelperByIndex(target).mLoadRequested)
					{
						mActivity.getVideoPlayerHelperByIndex(target).load();
						mActivity.getVideoPlayerHelperByIndex(target).mLoadRequested = false;
					}	
					break;
				}
			}
		};
	}
	
	
	// Marks the target's video for loading with the given movie and start position
	public void requestLoad(int target, String movieName, int seekPosition, boolean playImmediately)
	{
		// Nothing loads here. The load happens when the target is tracked, or in onSurfaceChanged
		// if the helper is in ERROR.
		mActivity.getVideoPlayerHelperByIndex(target).setMovieName(movieName);
		mActivity.getVideoPlayerHelperByIndex(target).setSaveSeekPosition(seekPosition);
		mActivity.getVideoPlayerHelperByIndex(target).mShouldPlayImmediately = playImmediately;
		mActivity.getVideoPlayerHelperByIndex(target).mLoadRequested = true;
		
	}	
	
	
	// Called when the surface is created or recreated.
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		mActivity.mARNative.initRendering();
		
		// Call QCAR function to initialize rendering
		QCAR.onSurfaceCreated();
		
		// This needs the texture IDs that exist after initRendering, which is why that call comes
		// first.
		for (int i=0;i<ARVideoActivity.NUM_TARGETS; i++)
			if (mActivity.getVideoPlayerHelperByIndex(i)!=null)
				mActivity.getVideoPlayerHelperByIndex(i).setupSurfaceTexture(mActivity.mARNative.getVideoTextureID(i));
	}
	
	
	// Called when the surface changed size.
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		mActivity.mARNative.updateRendering(width, height);
		
		// Call QCAR function to handle render surface size changes:
		QCAR.onSurfaceChanged(width, height);
		

		// Helpers in ERROR with a pending request are reloaded on the GL thread, and the request
		// is cleared.
		for (int i=0;i<ARVideoActivity.NUM_TARGETS; i++)
			if (mActivity.getVideoPlayerHelperByIndex(i)!=null  && 
					mActivity.getVideoPlayerHelperByIndex(i).getStatus() == VideoPlayerHelper.MEDIA_STATE.ERROR 
				&& mActivity.getVideoPlayerHelperByIndex(i).mLoadRequested == true)
			{
				LogUtil.e(TAG, "MediaPlayer 加载出错，重载");
				mActivity.getVideoPlayerHelperByIndex(i).load();
				mActivity.getVideoPlayerHelperByIndex(i).mLoadRequested = false;
			}	
	}
	
	
	// Called to draw the current frame.
	public void onDrawFrame(GL10 gl) {
		if (mIsActive)
		{
			updateTargetStates();
			mActivity.mARNative.renderFrame();
			
			boolean isTracking = false;
			// Did we find any trackables this frame?
			for (int i=0;i<ARVideoActivity.NUM_TARGETS; i++) {
			
				if (mActivity.mARNative.isTracking(i))
				{
					// -1 means tracking has not been lost.
					mActivity.getVideoPlayerHelperByIndex(i).mLostTrackingSince = -1;
					isTracking = true;
					setARMode(true, i);		
				}
				else
				{
					// If tracking was previously lost for a while pause the video
					if (mActivity.getVideoPlayerHelperByIndex(i).mLostTrackingSince < 0)
					{
						mActivity.getVideoPlayerHelperByIndex(i).mLostTrackingSince = SystemClock.uptimeMillis();
					}
					else
					{
						// Lost at 10000 ms and checked at 12001 ms gives 2001 > 2000, so the video
						// pauses. Each later untracked frame calls pause again.
						if (((SystemClock.uptimeMillis() - mActivity.getVideoPlayerHelperByIndex(i).mLostTrackingSince) > 2000)
								&& mActivity.getVideoPlayerHelperByIndex(i) != null)
						{
							mActivity.getVideoPlayerHelperByIndex(i).pause();
						}
					}	
					
				}
			}
			// AR mode is turned off only when no target was tracked in this frame. Target 0 is
			// passed only as a placeholder.
			if (isTracking == false)
				setARMode(false, 0);
			
		}
	}

	
	private void updateTargetStates()
	{
		for (int i=0;i<ARVideoActivity.NUM_TARGETS; i++)
		{
			if (mActivity.getVideoPlayerHelperByIndex(i)!=null)
			{
				if (mActivity.getVideoPlayerHelperByIndex(i).isPlayableOnTexture())
				{
					// Update the video texture with the next frame
					if (mActivity.getVideoPlayerHelperByIndex(i).getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING)
						mActivity.getVideoPlayerHelperByIndex(i).updateVideoData();
					

					// Fetch the texture transformation matrix used to overlay the video
					mActivity.getVideoPlayerHelperByIndex(i).getSurfaceTextureTransformMatrix();
					
				
					// The preceding call fills mTexCoordTransformationMatrix, so it must run
					// before this one reads it.
					mActivity.mARNative.setVideoDimensions(i, mActivity.getVideoPlayerHelperByIndex(i).getVideoWidth(), mActivity.getVideoPlayerHelperByIndex(i).getVideoHeight(),
										mActivity.getVideoPlayerHelperByIndex(i).mTexCoordTransformationMatrix);
				}
					
				// Status is sent every frame, even for helpers that cannot play on a texture.
				mActivity.mARNative.setStatus(i, mActivity.getVideoPlayerHelperByIndex(i).getStatus().getNumericType());
				
			}
		}
		
		
	}
	
	
	private void setARMode(boolean isAR, int targetIndex) {
		
		if (isAR) {
			Message msg  = mPlayerLoadHandler.obtainMessage();
			msg.arg1 = targetIndex;
			msg.what = 3;
			mPlayerLoadHandler.sendMessage(msg);
			
			// Records the last time any target was tracked. The focus decision in the else branch
			// relies on it.
			mSetFocusTime = SystemClock.uptimeMillis();
			
			mActivity.setFocus(false);
		}
		else {	
			
			mPlayerLoadHandler.sendEmptyMessage(2);
			
			// Focus returns only after more than 2000 ms without tracking. With the initial -1,
			// the difference is uptime + 1, so it returns as soon as uptime passes 1999 ms.
			mActivity.setFocus((SystemClock.uptimeMillis() -mSetFocusTime) > 2000);
		}
	}

	
}

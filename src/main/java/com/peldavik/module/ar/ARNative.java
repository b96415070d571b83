/*
 * Wraps a native AR tracking and rendering library behind Java methods and hands single captured
 * frames to a preview callback. A static initializer loads the QCAR library and then the app
 * library, and each new instance builds its overlay texture list. An IARProcess set by start and
 * cleared by end supplies target indices and receives preview callbacks. decodeFrame consumes the
 * callback stored by setOneShotPreviewCallback, turns capture off and runs the callback on a
 * thread pool rather than on the caller's thread.
 */
package com.peldavik.module.ar;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.barcode.zbar.camera.ARCamera;
import com.qualcomm.QCAR.QCAR;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Java side of the native AR layer. Both native libraries load once per process when the class is
 * first used; each instance keeps its own texture list.
 */
public class ARNative {
    
    /**
     * Static fields initialize in textual order, so this must stay above the static block, whose
     * loadLibrary calls log with it.
     */
    private static String TAG = ARNative.class.getSimpleName();

    /**
     * System.loadLibrary maps each name to lib<name>.so.
     */
    private static final String NATIVE_LIB_SMARTCODE_AR = "smartcode_ar";
    private static final String NATIVE_LIB_QCAR = "QCAR";

    /**
     * Stays null until start and again after end. While it is null, getTargetIndex returns 0 and
     * setOneShotPreviewCallback only stores its callback.
     */
    private IARProcess mARProcess = null;
    private Vector<Texture> mTextures;
    
    // capturing
    protected ARCamera.PreviewCallback mPreviewCallback = null;
    /**
     * Each decodeFrame that finds a pending callback submits one task. Idle pool threads are
     * reused and new ones are created only when none is free.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    private boolean  mEnableCapture         = false; // use to disable capture
    
    
    /**
     * Initialization stages in ascending order, from -1 (uninitialized) to 5 (initialized),
     * followed by the two camera states.
     */
    public static final int APPSTATUS_UNINITED = -1;
    public static final int APPSTATUS_INIT_APP = 0;
    public static final int APPSTATUS_INIT_QCAR = 1;
    public static final int APPSTATUS_INIT_TRACKER = 2;
    public static final int APPSTATUS_INIT_APP_AR = 3;
    public static final int APPSTATUS_LOAD_TRACKER = 4;
    public static final int APPSTATUS_INITED = 5;
    public static final int APPSTATUS_CAMERA_STOPPED = 6;
    public static final int APPSTATUS_CAMERA_RUNNING = 7;
    
  
    
    // focus modes
    public static final int FOCUS_MODE_NORMAL = 0;
    /**
     * Values meant for setFocusMode.
     */
    public static final int FOCUS_MODE_CONTINUOUS_AUTO = 1;
        
    static {        
        // A failed load is only logged, so the class still initializes. Any later call to a native
        // method whose library is missing then throws UnsatisfiedLinkError.
        loadLibrary(NATIVE_LIB_QCAR);
        loadLibrary(NATIVE_LIB_SMARTCODE_AR);
    }

    public ARNative() {
        // Each instance creates its own texture vector.
        if (mTextures == null) {
            mTextures = new Vector<Texture>();
        }
        // This must come after the vector is created, because loadTextures reads its size and adds
        // to it.
        loadTextures();
    }

    public interface IARProcess {
        public int getTargetIndex(String result);
        public void setPreviewCallback(ARCamera.PreviewCallback previewCallback);
    }
    

    /**
     * Requests an OpenGL ES 2.0 context from QCAR.
     */
    public int getInitializationFlags() {
        return QCAR.GL_20;
    }
    
    /** Loads a native library lib&lt;libName&gt;.so.
     * 
     * @param libName is the name of the native library to load
     * @return true if the library was loaded successfully, false otherwise. 
     */
    public static boolean loadLibrary(String libName)
    {
        // Only the two catch blocks set this to false. Other errors from loading propagate to the
        // caller.
        boolean result = true;
        try
        {
            System.loadLibrary(libName);
            LogUtil.i(TAG ,"Native library lib" + libName + ".so loaded");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.e(TAG, "The library lib" + libName +
                ".so could not be loaded");
            result = false;
        } catch (SecurityException e) {
            LogUtil.e(TAG, "The library lib" + libName +
                ".so was not allowed to be loaded");
            result = false;
        }

        return result;
    }
    
    public native void deinitApplicationNative();
    public native boolean isTapOnScreenInsideTarget(int targetIndex, float x, float y );
    public native void initApplicationNative( int width, int height );
    public native int initTracker( int dataSetsFlag );
    public native void deinitTracker();
    public native int loadTrackerData( String[] dataSetPaths );
    public native void destroyTrackerData();
    public native void onQCARInitializedNative();
    public native boolean autofocus();
    public native boolean setFocusMode(int mode);
    public native void startCamera();
    public native void stopCamera();
    public native boolean switchLight( boolean enable );
    public native void setProjectionMatrix();
    public native void initRendering();
    public native void updateRendering( int width, int height );
    /**
     * tcMatrix is the texture-coordinate transform that the renderer fetches from the video
     * surface each frame.
     */
    public native void setVideoDimensions(int target, float width, float height, float [] tcMatrix);
    public native void renderFrame();
    public native void setStatus(int target, int value);
    public native boolean isTracking(int target);
    public native int getVideoTextureID(int target);
    public native void setActivityPortraitMode(boolean isPortrait);
    
    
    /**
     * The callback is stored here for decodeFrame and also forwarded to the process, if one is
     * set, so both capture paths receive it.
     */
    public void setOneShotPreviewCallback(ARCamera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
        if (mARProcess != null)
            mARProcess.setPreviewCallback(previewCallback);
    }
    
   
  /**
   * The callback works once. It is copied to a local and the field is cleared before the task is
   * queued, so later frames are dropped until a new callback is set. glPixels is passed by
   * reference to the pool thread, so the caller must not overwrite that buffer until the callback
   * has run.
   */
  public void decodeFrame(final byte[] glPixels, final int width, final int height, final int format) {
        if (mPreviewCallback != null) {
           final ARCamera.PreviewCallback callback = mPreviewCallback;
           mPreviewCallback = null;
           setEnableCapture(false);
                       
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    callback.onPreviewFrame(glPixels, width, height, format);                    
                }
            });            
                    
        }
    }
  
   /**
    * Pair each start with a later end. Only one process is held, and a second start replaces the
    * first.
    */
   public void start(IARProcess arProcess) {
       
       mARProcess = arProcess;
   }
   
   public void end() {
       mARProcess = null;
   }
 
   public Vector<Texture> getTextures() {
        return mTextures;
    }
    
    // Loads the overlay textures once.
    private void loadTextures()
    {
        // Textures load only while the list is empty, so their order is fixed: play at 0,
        // busy at 1, error at 2. getTexture(i) depends on this order.
        if (mTextures.size() == 0) {
            mTextures.add(Texture.loadTextureFromApk("play.png",
                ePortalApplication.getContext().getAssets()));
            mTextures.add(Texture.loadTextureFromApk("busy.png",
                ePortalApplication.getContext().getAssets()));
            mTextures.add(Texture.loadTextureFromApk("error.png",
                ePortalApplication.getContext().getAssets()));
        }
       
    }

    public boolean getEnableCapture() {
        return mEnableCapture;
    }
    
    public void setEnableCapture(boolean enableCapture) {
        this.mEnableCapture = enableCapture;
    }

    /**
     * 0 is returned both when no process is set and when the process maps the name to 0, so
     * callers cannot tell these cases apart.
     */
    public int getTargetIndex(String targetName) {
      int result = 0;
      if (mARProcess != null)
          result = mARProcess.getTargetIndex(targetName);
      return result;
    }

    public Texture getTexture(int index) {

        // Throws ArrayIndexOutOfBoundsException when index is outside 0 to getTextureCount() - 1.
        return mTextures.elementAt(index);
    }
    
    public int getTextureCount() {
        return mTextures.size();
    }
    
    /**
     * super.finalize runs first, and anything it throws is printed instead of stopping the cleanup
     * below.
     */
    @Override
    protected void finalize() {
        
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // This clears only this instance's list; other instances keep theirs.
        if (mTextures != null) {
            mTextures.clear();
            mTextures = null; 
        }
        
    }
    
}

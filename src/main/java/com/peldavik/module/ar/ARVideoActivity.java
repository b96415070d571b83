/*
 * Runs an augmented-reality screen that plays videos on recognized image targets and also scans
 * barcodes from the same camera. onCreate opens the camera and reads the target list from the
 * intent extras. It then starts updateApplicationStatus, a state machine that runs asynchronous
 * QCAR initialization, tracker setup, GL view and renderer creation and asynchronous data-set
 * loading, and ends in CAMERA_RUNNING. After that, onPause and onResume switch between
 * CAMERA_STOPPED and CAMERA_RUNNING. mArInfos, mVideoPlayerHelperList and the static NUM_TARGETS
 * stay index-aligned, so target i in native code, in the renderer and in the helper list is the
 * same mArInfos entry. mShutdownLock keeps QCAR initialization, data-set loading and native
 * teardown in onDestroy from overlapping.
 */
package com.peldavik.module.ar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.zxing.Result;
import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.NetworkUtil;
import com.peldavik.module.ar.VideoPlayerHelper.MEDIA_STATE;
import com.peldavik.module.ar.model.ARInfo;
import com.peldavik.module.barcode.BeepManager;
import com.peldavik.module.barcode.CaptureActivityHandler;
import com.peldavik.module.barcode.zbar.camera.ARCamera;
import com.peldavik.module.barcode.zbar.camera.ARCameraManager;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.qualcomm.QCAR.QCAR;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the ARNative.IARProcess callback: native code asks it for a target's index by name and
 * for a preview callback, which restarts the barcode preview and turns frame capture on.
 */
public class ARVideoActivity extends BaseFragmentActivity implements ARNative.IARProcess  {

    public static String TAG = ARVideoActivity.class.getSimpleName();

    static{
        // Loaded in the static initializer, so the iconv native library is present before onCreate
        // builds this activity's ARNative.
        ARNative.loadLibrary("iconv");
    }

    private ARVideoGLView mGlView; // GL视图，显示视频帧 

    // Our renderer:
    private ARVideoRenderer mRenderer;
    /**
     * Count of targets handed to native code and the renderer; every per-target loop runs over 0
     * to NUM_TARGETS - 1. It is static, so each onCreate resets it. While an append is pending it
     * can be smaller than mArInfos.size() and mVideoPlayerHelperList.size(), and appendTrackers
     * raises it to the helper list size.
     */
    public static int NUM_TARGETS = 0;
    // 手势控制
    private GestureDetector mGestureDetector = null;
    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;
    /**
     * One helper per target, indexed like mArInfos. Helpers are created in onCreate and
     * doUpdateARDataMsg, unloaded in onPause, and deinitialized and removed in onDestroy, after
     * which the field is null.
     */
    public ArrayList<VideoPlayerHelper> mVideoPlayerHelperList = null;
    // 从全屏返回标志
    private boolean mReturningFromFullScreen = false;

    /**
     * Null until setupCtrlView runs from the INITED runnable, which is why appendTrackers checks
     * it before writing.
     */
    private TextView tv_status = null;
    // 初始化载入动画时间变量
    long mSplashScreenStartTime = 0;
    // 屏幕尺寸，全屏模式和普通模式
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    // 应用程序状态
    private static final class APPSTATUS {
        /**
         * The values are ordered by startup progress, and the append handler in onCreate relies on
         * that order when it compares mAppStatus with LOAD_TRACKER.
         */
        static final int INIT_APP = 0;
        static final int INIT_QCAR = 1;
        static final int INIT_TRACKER = 2;
        static final int INIT_APP_AR = 3;
        static final int LOAD_TRACKER = 4;
        static final int INITED = 5;
        static final int CAMERA_STOPPED = 6;
        static final int CAMERA_RUNNING = 7;
    }

    /**
     * -1 matches no state, so the first updateApplicationStatus(INIT_APP) from onCreate is never
     * skipped as an unchanged status.
     */
    private int mAppStatus = -1;

    // An object used for synchronizing QCAR initialization, dataset loading
    // and the Android onDestroy() life cycle event. If the application is
    // destroyed while a data set is still being loaded, then we wait for the
    // loading operation to finish before shutting down QCAR.
    private Object mShutdownLock = new Object();

    // QCAR初始化标志
    private int mQCARFlags = 0;

    // 当前活动标志
    private boolean isStartAutofocus = false;
    /**
     * Read on every pass of the autofocus thread; onPause clears it, and the thread exits the next
     * time it checks, after a sleep of up to 3 seconds.
     */
    public boolean isRunning = true;

    /**
     * Created in onCreate and used to put off appending newly received targets until
     * initialization has reached LOAD_TRACKER.
     */
    private Handler mAppendARDataHandler;
    private Runnable mAppendARDataRunnable;

    private ARUpdateClientBroadCastReceiver arUpdateClientBroadCastReceiver = new ARUpdateClientBroadCastReceiver();
    /**
     * Called once from onCreate and paired with unregReceiver at the start of onDestroy.
     */
    private void regReceiver(){
        /**
         * 远程任何下载广播
         */
        IntentFilter updateResultFilter = new IntentFilter(
                CoreActivityConst.ACTION_RESULT_UPDATEAR);
        // The update service answers in-process (LocalBroadcastManager), so on every API level
        // broadcasts sent by other apps are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(arUpdateClientBroadCastReceiver,
                updateResultFilter);
    }
    private void unregReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(arUpdateClientBroadCastReceiver);
    }
    /**
     * Takes the serialized ARInfo list under the extra "result" and passes it to
     * doUpdateARDataMsg. LocalBroadcastManager delivers on the main thread, so the lists grow on
     * the same thread as the handler and the lifecycle methods.
     */
    private class ARUpdateClientBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CoreActivityConst.ACTION_RESULT_UPDATEAR.equals(action)) {
                ArrayList<ARInfo> newArInfos = (ArrayList<ARInfo>) intent.getExtras().getSerializable("result");
                doUpdateARDataMsg(newArInfos);
            }
        }
    }

    // 是否允许自动对焦
    protected boolean mCanFocus = false;

    private LayoutInflater inflater;
    private BeepManager beepManager = null;
    private View mSplashScreenView;
    private Handler mSplashScreenHandler;
    private Runnable mSplashScreenRunnable;

    /**
     * The three task fields are kept so onDestroy can cancel a task that has not finished.
     */
    private InitQCARTask mInitQCARTask;

    private AutoFocusTask mAutoFocusTask;

    private LoadTrackerTask mLoadTrackerTask;

    public ARNative mARNative = null;
    private ARCameraManager cameraManager = null;

    private ArrayList<ARInfo> mArInfos;

    /**
     * Gives the barcode code the current capture handler, which is null between onPause and the
     * next onResume.
     */
    public Handler getHandler() {
        return captureActivityHandler;
    }
    /**
     * Starts the periodic autofocus thread once per resume cycle, since onPause resets
     * isStartAutofocus, and then switches native frame capture on.
     */
    private void requestPreviewFrame(){
        if (!isStartAutofocus){
            startAutofocus();
            isStartAutofocus = true;
        }
        if (null != mARNative){
            mARNative.setEnableCapture(true);
        }
    }

    /**
     * Created in onResume when absent, then shut down with quitSynchronously and set to null in
     * onPause.
     */
    CaptureActivityHandler captureActivityHandler;

    /**
     * Ends the activity with RESULT_OK and the decoded text and barcode format, after an analytics
     * event and a beep with vibration.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // 扫描成功后，声音提示并关闭Activity
        MobclickAgent.onEvent(this, "SCAN_BARCODE");
        beepManager.playBeepSoundAndVibrate();

        Intent intent = new Intent();
        intent.putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT, rawResult.getText());
        intent.putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_FORMAT, rawResult.getBarcodeFormat());
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
    }

    /**
     * @Description: 识别到的AR索引 , 等于mArInfos的索引
     */
    public int getARTargetIndex(String targetName) {
        // Linear search by name that returns the first match's position, or mArInfos.size() when
        // nothing matches. For example, with three entries and an unknown name the loop runs out
        // and returns 3. If names repeat, the first one wins.
        int index = 0;
        for (ARInfo arInfo : mArInfos) {
            if (targetName.equals(arInfo.getName())) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * The index must be within the list, since ArrayList.get throws IndexOutOfBoundsException
     * otherwise.
     */
    public VideoPlayerHelper getVideoPlayerHelperByIndex(int index) {
        return mVideoPlayerHelperList.get(index);
    }

    /**
     * ArrayList.remove shifts later elements down, so onDestroy removes from the tail to keep the
     * remaining indexes stable.
     */
    private void removeVideoPlayerHelperByIndex(int index) {
        mVideoPlayerHelperList.remove(index);
    }

    // 延时触发一次自动对焦
    private final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
        /**
         * Waits 2 seconds in the background and then asks native code for one autofocus. An
         * interrupt from cancel(true) only cuts the wait short; the autofocus call still runs.
         */
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            mARNative.autofocus();
            return null;
        }
    }

    private class InitQCARTask extends AsyncTask<Void, Integer, Boolean> {
        // Initialize with invalid value:
        private int mProgressValue = -1;

        /**
         * Passes mQCARFlags, read from native code in onCreate, to QCAR before the stepwise init
         * loop.
         */
        protected Boolean doInBackground(Void... params) {
            // Prevent the onDestroy() method to overlap with initialization:
            synchronized (mShutdownLock) {

                QCAR.setInitParameters(ARVideoActivity.this, mQCARFlags);

                do {
                    // QCAR.init() blocks until an initialization step is
                    // complete, then it proceeds to the next step and reports
                    // progress in percents (0 ... 100%).
                    // A negative return value indicates an error.
                    // Initialization is done when progress has reached 100%.
                    mProgressValue = QCAR.init();

                    // Publish the progress value:
                    publishProgress(mProgressValue);

                    // We check whether the task has been canceled in the
                    // meantime (by calling AsyncTask.cancel(true)).
                    // and bail out if it has, thus stopping this thread.
                } while (!isCancelled() && mProgressValue >= 0
                        && mProgressValue < 100);

                // Success needs a positive final value. Progress 0, 50, 100 ends with true, while
                // a first step of -2 ends with false and the device-not-supported message; a
                // cancel while still at 0 also gives false.
                return (mProgressValue > 0);
            }
        }

        /**
         * Progress values are published, but nothing is shown for them.
         */
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread, so the move to INIT_TRACKER happens there. On failure it shows a
         * dialog whose only button exits the whole process, and -2 picks a different message from
         * other errors.
         */
        protected void onPostExecute(Boolean result) {
            // Done initializing QCAR, proceed to next application
            // initialization status:
            if (result) {
                LogUtil.d(TAG, "InitQCARTask::onPostExecute: QCAR initialization"
                        + " successful");

                updateApplicationStatus(APPSTATUS.INIT_TRACKER);
            } else {
                AlertDialog dialogError = new AlertDialog.Builder(
                        ARVideoActivity.this).create();
                dialogError.setButton(AlertDialog.BUTTON_POSITIVE, "关闭",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(1);
                            }
                        });
                String logMessage;
                if (mProgressValue == -2) {
                    logMessage = "设备不支持AR，初始化失败。";
                } else {
                    logMessage = "初始化AR失败，请关闭程序，重试.";
                }
                LogUtil.e(TAG, "InitQCARTask::onPostExecute: " + logMessage + " Exiting.");
                dialogError.setMessage(logMessage);
                dialogError.show();
            }
        }
    }

    /**
     * Builds one data-set path per target in mArInfos order, so native target i matches list index
     * i. Asset targets use the bare name plus .xml, and the others use the path from
     * ARUtil.getResFilePath. Holding mShutdownLock stops onDestroy from tearing down native state
     * in the middle of a load.
     */
    private class LoadTrackerTask extends AsyncTask<Void, Integer, Boolean> {
        protected Boolean doInBackground(Void... params) {
            // Prevent the onDestroy() method to overlap:
            synchronized (mShutdownLock) {
                String[] paths = new String[NUM_TARGETS];
                for(int i=0;i<NUM_TARGETS;i++){
                    if (mArInfos.get(i).isAssets()){
                        paths[i] = mArInfos.get(i).getName()+".xml";
                    }else{
                        paths[i] = ARUtil.getResFilePath(mArInfos.get(i).getName()+".xml");
                    }
                }
                LogUtil.d(TAG,"target len="+paths.length);
                // Load the tracker data set:
                return (mARNative.loadTrackerData(paths) > 0);
            }
        }

        /**
         * Both outcomes move to INITED, so the renderer and camera start even if no data set
         * loaded.
         */
        protected void onPostExecute(Boolean result) {
            LogUtil.d(TAG, "LoadTrackerTask::onPostExecute: execution "
                    + (result ? "successful" : "failed"));

            if (result) {
                // Done loading the tracker, update application status:
                updateApplicationStatus(APPSTATUS.INITED);
            } else {
                // 加载失败时也继续
                updateApplicationStatus(APPSTATUS.INITED);
            }
        }
    }

    // 记录屏幕尺寸
    private void storeScreenDimensions() {
        // Called from initApplication and on every configuration change; initApplicationNative
        // receives the size stored here.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /**
     * 底部控制窗口设置
     */
    private void setupCtrlView() {
        // 底部控制窗口
        View ctrlView = inflater.inflate(R.layout.ar_bottommenu, null);
        // Shows the target count from mArInfos when the view is built; appendTrackers later
        // rewrites the text with NUM_TARGETS.
        tv_status = (TextView) ctrlView.findViewById(R.id.text_status);
        tv_status.setText("加载数据源总数:"+mArInfos.size());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setupCtrlView runs from the INITED runnable after the GL view has been added, so these
        // controls sit on top of it.
        this.addContentView(ctrlView, layoutParams);

        // 返回主窗口
        ctrlView.findViewById(R.id.btn_cameraback).setOnClickListener(this);
        // The activity itself is the listener for all three views, so clicks go to onClick below.
        ctrlView.findViewById(R.id.btn_light).setOnClickListener(this);
        ctrlView.findViewById(R.id.text_scanimg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_cameraback closes the screen with the scale-down transition, and btn_light passes
        // the checkbox state to native light control. text_scanimg finishes with RESULT_OK and
        // SMARTCODE_SCAN_RESULT_OPTION set to 1, with no scan result.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cameraback: {
                finish();
                overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
                break;
            }
            case R.id.btn_light: {
                // The clicked view is cast to CheckBox, so btn_light must be a CheckBox in the
                // layout.
                mARNative.switchLight(((CheckBox) v).isChecked());
                break;
            }
            case R.id.text_scanimg: {
                Intent intent = new Intent();
                intent.putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_OPTION, 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    // Called when the activity first starts.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "VideoPlayback::onCreate");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题一定要在setContentView之前。

        inflater = LayoutInflater.from(this);

        beepManager = new BeepManager(this);

        mARNative = new ARNative();
        mARNative.start(this);

        cameraManager = new ARCameraManager(this);
        // An IOException from opening the camera driver is only printed, and startup goes on.
        try {
            cameraManager.openDriver();
        } catch (IOException e) {
            e.printStackTrace();
        }

        regReceiver();


        // With no network, the user is offered the wireless settings screen under request code
        // 999, which onActivityResult ignores. Otherwise a global broadcast asks for AR data
        // updates, and the replies come back through the local receiver registered just above.
        if (!NetworkUtil.isNetworkAvailable(ARVideoActivity.this)){
            final AlertDialog dialogNetError = new AlertDialog.Builder(ARVideoActivity.this).create();
            dialogNetError.setTitle("网络设置提示");
            dialogNetError.setButton(DialogInterface.BUTTON_POSITIVE, "设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ARVideoActivity.this.startActivityForResult(new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS), 999);

                        }
                    });
            dialogNetError.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialogNetError.setMessage("网络连接不可用，是否进行设置？");
            dialogNetError.show();
        }else{
            Intent intent = new Intent(CoreActivityConst.ACTION_UPDATEAR);
            sendBroadcast(intent);
        }

        try {
            // Any exception while reading the "arinfos" extra, for example when the intent has no
            // extras, leaves an empty list. NUM_TARGETS then becomes 0 and startup goes on with no
            // targets.
            mArInfos = (ArrayList<ARInfo>) getIntent().getExtras().getSerializable("arinfos");
        } catch (Exception e) {
            mArInfos = new ArrayList<>();
        }
        // Must be set before updateApplicationStatus(INIT_APP) and the helper loop below, since
        // both size their work by it.
        NUM_TARGETS = mArInfos.size();


        mAppendARDataHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 asks for newly received targets to be appended. It is acted on only
                // from LOAD_TRACKER onward (LOAD_TRACKER, INITED, CAMERA_STOPPED and
                // CAMERA_RUNNING, values 4 to 7). Before that, the runnable is reposted, replacing
                // any pending one, so the request is retried every second until initialization
                // gets far enough.
                if (msg.what == 1 && mAppStatus >= APPSTATUS.LOAD_TRACKER){
                    mAppendARDataHandler.removeCallbacks(mAppendARDataRunnable);
                    appendTrackers();
                }else{
                    mAppendARDataHandler.removeCallbacks(mAppendARDataRunnable);
                    mAppendARDataHandler.postDelayed(mAppendARDataRunnable, 1000);
                }
            }
        };

        // Sends message 1 and reschedules itself every 1000 ms. The handler removes these
        // callbacks when it finally runs appendTrackers, which ends the polling, and onDestroy
        // removes them with any pending message.
        mAppendARDataRunnable = new Runnable() {
            public void run() {
                mAppendARDataHandler.sendEmptyMessage(1);
                mAppendARDataHandler.postDelayed(mAppendARDataRunnable, 1000);
            }
        };

        // Read before INIT_APP because the same flags go to QCAR.setInitParameters and to the GL
        // view's init.
        mQCARFlags = mARNative.getInitializationFlags();
        // INIT_APP and INIT_QCAR run right here; the rest of startup continues from
        // InitQCARTask.onPostExecute on the UI thread.
        updateApplicationStatus(APPSTATUS.INIT_APP);

        // 手势控制，初始化
        mSimpleListener = new GestureDetector.SimpleOnGestureListener();
        mGestureDetector = new GestureDetector(getApplicationContext(),	mSimpleListener);

        // One helper per initial target; the gesture callbacks and lifecycle loops index into this
        // list.
        mVideoPlayerHelperList = new ArrayList<VideoPlayerHelper>();
        for (int i = 0; i < NUM_TARGETS; i++) { // 创建视频播放工具类
            VideoPlayerHelper videoPlayerHelper = new VideoPlayerHelper(this);
            videoPlayerHelper.init();
            videoPlayerHelper.setActivity(this);
            mVideoPlayerHelperList.add(videoPlayerHelper);
        }

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            // 双击全屏
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (int i = 0; i < NUM_TARGETS; i++) {
                    if (mARNative.isTapOnScreenInsideTarget(i, e.getX(),
                            e.getY())) { // 判断视频在 OpenGL 上的范围
                        if (getVideoPlayerHelperByIndex(i).isPlayableFullscreen()) {
                            pauseAll(i);
                            // 进行全屏播放
                            getVideoPlayerHelperByIndex(i).play(true, -1);
                        }
                        break;
                    }
                }
                return true;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
            // 单击开始视频
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // For the first target under the tap, a texture-playable video that is paused,
                // ready, stopped or at its end restarts from its saved position after the others
                // are paused. A playing one is paused, and a video that can only play fullscreen
                // starts fullscreen.
                for (int i = 0; i < NUM_TARGETS; i++) {
                    if (mARNative.isTapOnScreenInsideTarget(i, e.getX(), e.getY())) {
                        // 判断视频在 OpenGL 上的范围
                        if (getVideoPlayerHelperByIndex(i).isPlayableOnTexture()) {
                            // 播放结束、暂停、准备、停止时，重新播放
                            if ((getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.PAUSED)
                                    || (getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.READY)
                                    || (getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.STOPPED)
                                    || (getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.REACHED_END)) {
                                pauseAll(i);

                                if (getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.REACHED_END) {
                                    // A finished video is rewound to 0, so the replay starts at
                                    // the beginning instead of at the end position.
                                    getVideoPlayerHelperByIndex(i).setSaveSeekPosition(0);
                                }

                                MobclickAgent.onEvent(ARVideoActivity.this,"SCAN_AR",getVideoPlayerHelperByIndex(i).getMovieName());

                                // 视频播放
                                getVideoPlayerHelperByIndex(i).play(false, getVideoPlayerHelperByIndex(i).getSaveSeekPosition());
                                // Once handed to play, the saved position goes back to -1, the
                                // same value the fullscreen calls pass.
                                getVideoPlayerHelperByIndex(i).setSaveSeekPosition(-1);
                            } else if (getVideoPlayerHelperByIndex(i)
                                    .getStatus() == MEDIA_STATE.PLAYING) { // 播放时暂停
                                getVideoPlayerHelperByIndex(i).pause();
                            }
                        } else if (getVideoPlayerHelperByIndex(i)
                                .isPlayableFullscreen()) {
                            getVideoPlayerHelperByIndex(i).play(true, -1);
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "VideoPlayback::onResume");
		super.onResume();
        isRunning = true;

		QCAR.onResume();

        // Rebuilt each time onPause has thrown the handler away; it reuses the camera manager
        // opened in onCreate.
        if (captureActivityHandler == null) {
            captureActivityHandler = new CaptureActivityHandler(this, false, cameraManager);
        }

        // Only a stopped camera is restarted here. During startup the status is still earlier, and
        // the INITED runnable moves it to CAMERA_RUNNING.
        if (mAppStatus == APPSTATUS.CAMERA_STOPPED) {
            updateApplicationStatus(APPSTATUS.CAMERA_RUNNING);
        }

        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);
			mGlView.onResume();
        }

        // onResume may be called BEFORE or AFTER onSurfaceCreated, so we may
        // need also to reload
        // the textures data.
        if (mRenderer != null) {
            // Queues each target's video at its saved position. After a fullscreen return, the
            // play-on-load flag comes from wasPlaying; otherwise it is false.
            for(int i=0;i<NUM_TARGETS;i++){
                if (!mReturningFromFullScreen) {
                    mRenderer.requestLoad(i, mArInfos.get(i).getvUrl(),
                            getVideoPlayerHelperByIndex(i).getSaveSeekPosition(), false);
                } else {
                    mRenderer.requestLoad(i, mArInfos.get(i).getvUrl(),
                            getVideoPlayerHelperByIndex(i).getSaveSeekPosition(),
                            getVideoPlayerHelperByIndex(i).wasPlaying());
                }
            }
        }

        // Cleared so only a fullscreen result that arrives before the next resume can change that
        // resume.
        mReturningFromFullScreen = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 is the fullscreen player's result. Every target whose video URL equals
        // the returned movieName gets its seek position and playing state stored. Android calls
        // onActivityResult before onResume, so onResume then reloads with these values. Other
        // request codes, including 999, are ignored.
        if (requestCode == 1) {
            // requestCode 视频播放结束后接收请求值
            if (resultCode == RESULT_OK) {
                // resultCode 视频播放返回时值
                String movieBeingPlayed = data.getStringExtra("movieName");
                mReturningFromFullScreen = true;

                // Find the movie that was being played full screen
                for (int i = 0; i < NUM_TARGETS; i++) {
                    if (movieBeingPlayed.compareTo(mArInfos.get(i).getvUrl()) == 0) {
                        getVideoPlayerHelperByIndex(i).setSaveSeekPosition(data.getIntExtra("currentSeekPosition", 0));
                        getVideoPlayerHelperByIndex(i).setWasPlaying(data.getBooleanExtra("playing", false));

                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)

    {
        LogUtil.d(TAG, "VideoPlayback::onConfigurationChanged");
        super.onConfigurationChanged(config);

		storeScreenDimensions();

        // Set projection matrix if there is already a valid one:
        if (QCAR.isInitialized() && (mAppStatus == APPSTATUS.CAMERA_RUNNING)){
           // Recomputed for the new dimensions only while the camera runs; before that,
           // CAMERA_RUNNING sets the matrix itself.
           mARNative.setProjectionMatrix();
        }
    }

    @Override
    protected void onPause() {
        // The order matters: GL rendering stops, the state machine stops the camera, and video
        // positions are saved before the helpers unload. Native capture is disabled before the
        // capture handler quits, and QCAR pauses last.
        LogUtil.d(TAG, "VideoPlayback::onPause");
        super.onPause();
        isRunning = false;
        // Lets the next requestPreviewFrame or setFocus after a resume start a new autofocus
        // thread; the old one exits when it next sees isRunning false.
        isStartAutofocus = false;

        if (mGlView != null) {
            mGlView.setVisibility(View.INVISIBLE);
			mGlView.onPause();
        }

        if (mAppStatus == APPSTATUS.CAMERA_RUNNING) {
            updateApplicationStatus(APPSTATUS.CAMERA_STOPPED);
        }

        // Store the playback state of the movies and unload them:
        for (int i = 0; i < NUM_TARGETS; i++) {
            // If the activity is paused we need to store the position in which
            // this was currently playing:
            if (getVideoPlayerHelperByIndex(i).isPlayableOnTexture()) {
                // The position is captured only for texture-playable videos; the others keep the
                // position they already had.
                getVideoPlayerHelperByIndex(i).setSaveSeekPosition(getVideoPlayerHelperByIndex(i).getCurrentPosition());
                getVideoPlayerHelperByIndex(i)
                        .setWasPlaying(getVideoPlayerHelperByIndex(i).getStatus() == MEDIA_STATE.PLAYING);
            }

            // We also need to release the resources used by the helper, though
            // we don't need to destroy it:
            if (getVideoPlayerHelperByIndex(i) != null) {
                // Unloading frees the helper's playback resources but keeps the helper, so
                // onResume can queue the video again.
                getVideoPlayerHelperByIndex(i).unload();
            }
        }

        // Cleared so only an onActivityResult that arrives after this pause can mark the next
        // resume as a return from fullscreen.
        mReturningFromFullScreen = false;
        if (captureActivityHandler != null) {
            if (null != mARNative){
                mARNative.setEnableCapture(false);
            }
            captureActivityHandler.quitSynchronously();
            captureActivityHandler = null;
        }

        // QCAR-specific pause operation
        QCAR.onPause();
    }

    // The final call you receive before your activity is destroyed.
    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "VideoPlayback::onDestroy");
        // The receiver is unregistered first, so no update broadcast can reach doUpdateARDataMsg
        // after the helper list is cleared below; pending append requests and their retries are
        // dropped with it.
        unregReceiver();
        mAppendARDataHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (null != mRenderer) {
            // Stops the renderer from drawing before the camera driver and native data are
            // released.
            mRenderer.mIsActive = false;
        }
        cameraManager.closeDriver();

		// Only a running autofocus task is cancelled; a pending or finished one is left alone.
		if ((mAutoFocusTask != null)
				&& (mAutoFocusTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mAutoFocusTask.cancel(true);
			mAutoFocusTask = null;
		}
        // Stop plating on targets and unload loaded texture data:
        for (int i = NUM_TARGETS - 1; i >= 0; i--) {
            // Walking down from the last index means each remove(i) takes the current tail, so the
            // indexes of helpers not yet visited do not shift.
            if (getVideoPlayerHelperByIndex(i) != null) {
                getVideoPlayerHelperByIndex(i).deinit();
            }
            removeVideoPlayerHelperByIndex(i);
        }
        // From here on any getVideoPlayerHelperByIndex call would fail, which is why the receiver
        // and pending messages were removed first.
        mVideoPlayerHelperList = null;

        // 移除等待动画回调
        if (this.mSplashScreenHandler != null) {
            this.mSplashScreenHandler.removeCallbacks(mSplashScreenRunnable);
            this.mSplashScreenRunnable = null;
            this.mSplashScreenHandler = null;
        }

        // Unfinished init and load tasks are cancelled before the lock is taken. If one is still
        // inside its synchronized block, the block below waits for it to leave.
        if ((mInitQCARTask != null)
                && (mInitQCARTask.getStatus() != InitQCARTask.Status.FINISHED)) {
            mInitQCARTask.cancel(true);
            mInitQCARTask = null;
        }
        if ((mLoadTrackerTask != null)
                && (mLoadTrackerTask.getStatus() != LoadTrackerTask.Status.FINISHED)) {
            mLoadTrackerTask.cancel(true);
            mLoadTrackerTask = null;
        }
        // 关闭数据集加载，遵循 Android生命周期
        synchronized (mShutdownLock) {
            // Native teardown runs under mShutdownLock, so it cannot overlap a QCAR init or
            // data-set load that still holds the lock.
            mARNative.deinitApplicationNative();
            mARNative.destroyTrackerData();
            mARNative.deinitTracker();
            mARNative.end();
            QCAR.deinit();
        }
        System.gc();
    }
    

    // 应用程序配置 
    private synchronized void updateApplicationStatus(int appStatus) {
        // Exit if there is no change in status
        if (mAppStatus == appStatus)
            return;

        // Store new status value
        mAppStatus = appStatus;

        // Execute application state-specific actions
        switch (mAppStatus) {
            // States chain by recursion: INIT_APP calls straight into INIT_QCAR, and INIT_APP_AR
            // into LOAD_TRACKER, inside the same call. The method is synchronized, and Java
            // monitors are reentrant, so the nested calls go ahead.
            case APPSTATUS.INIT_APP:
                // Initialize application elements that do not rely on QCAR
                // initialization
                initApplication();

                // Proceed to next application initialization status
                updateApplicationStatus(APPSTATUS.INIT_QCAR);
                break;

            case APPSTATUS.INIT_QCAR:
                // Initialize QCAR SDK asynchronously to avoid blocking the
                // main (UI) thread.
                //
                // NOTE: This task instance must be created and invoked on the
                // UI thread and it can be executed only once!
                try {
                    // A new task object each time, because an AsyncTask instance can run only
                    // once.
                    mInitQCARTask = new InitQCARTask();
                    mInitQCARTask.execute();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Initializing QCAR SDK failed");
                }
                break;

            // If initTracker returns 0 or less, the status stays at INIT_TRACKER and nothing
            // further happens: no GL view, no data set and no camera start.
            case APPSTATUS.INIT_TRACKER:
                // Initialize the ImageTracker
                if (mARNative.initTracker(NUM_TARGETS) > 0) {
                    updateApplicationStatus(APPSTATUS.INIT_APP_AR);
                }
                break;

            case APPSTATUS.INIT_APP_AR:
                // Initialize Augmented Reality-specific application elements
                // that may rely on the fact that the QCAR SDK has been
                // already initialized
                initApplicationAR();

                // Proceed to next application initialization status
                updateApplicationStatus(APPSTATUS.LOAD_TRACKER);
                break;

            // From this status on, the append handler acts on queued targets, even while the
            // data-set load may still be running.
            case APPSTATUS.LOAD_TRACKER:
                // Load the tracking data set
                //
                // NOTE: This task instance must be created and invoked on the
                // UI thread and it can be executed only once!
                try {
                    mLoadTrackerTask = new LoadTrackerTask();
                    mLoadTrackerTask.execute();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Loading tracking data set failed");
                }
                break;

            case APPSTATUS.INITED:
                // Hint to the virtual machine that it would be a good time to
                // run the garbage collector:
                //
                // NOTE: This is only a hint. There is no guarantee that the
                // garbage collector will actually be run.
                System.gc();

                // Tells native code that QCAR and the data set are ready before the GL view is
                // attached.
                mARNative.onQCARInitializedNative();

                // 延时等待动画
                this.mSplashScreenHandler = new Handler();
                // Posted instead of run inline, so the view changes happen on a later main-loop
                // pass. It animates the splash away, activates the renderer, adds the GL view,
                // then the bottom controls above it, and only then starts the camera.
                this.mSplashScreenRunnable = new Runnable() {
                    public void run() {
                        // 等待动画
                        runScaleAnimation(mSplashScreenView);

                        // 开始渲染
                        mRenderer.mIsActive = true;

                        addContentView(mGlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        setupStartScreen();
                        updateApplicationStatus(APPSTATUS.CAMERA_RUNNING);
                    }
                };

                this.mSplashScreenHandler.post(mSplashScreenRunnable);
                break;

            // Capture is disabled before the preview stops, the reverse of the CAMERA_RUNNING
            // order.
            case APPSTATUS.CAMERA_STOPPED:
                // Call the native function to stop the camera
                mARNative.setEnableCapture(false);
                cameraManager.stopPreview();

                break;

            // Reached at startup from the INITED runnable and later from onResume. It also
            // schedules a single autofocus 2 seconds later through AutoFocusTask.
            case APPSTATUS.CAMERA_RUNNING:

                // Call the native function to start the camera
                cameraManager.startPreview();
                mARNative.setEnableCapture(true);
                mARNative.setProjectionMatrix();

                mAutoFocusTask = new AutoFocusTask();
                mAutoFocusTask.execute();
                break;

            default:
                // Reached only for a value that is none of the APPSTATUS constants.
                throw new RuntimeException("Invalid application state");
        }
    }

    /**
     * @Description: 等待动画结束后隐藏布局
     */
    public void runScaleAnimation(final View v) {
        // Plays the scale-up enter animation; when it ends, the view is hidden and the exit
        // animation is started on it.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_scale_up_enter);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.INVISIBLE);
                // View替换动画
                Animation exitAnimation = AnimationUtils.loadAnimation(ARVideoActivity.this, R.anim.activity_scale_up_exit);
                v.startAnimation(exitAnimation);
            }
        });
        v.startAnimation(anim);
    }

    // 周期性自动对焦
    private void startAutofocus() {
        // 判断相机设备是否具备自动对焦功能
        if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))) return;
        // A device without the autofocus feature gets no thread. Otherwise the thread autofocuses
        // every 3 seconds while isRunning, but only while mCanFocus is set, so setFocus(false)
        // pauses focusing without ending the thread.
        Thread autofocusThread = new Thread() {
            public void run() {
                while (isRunning){
                    if(mCanFocus){
                        mARNative.autofocus();
                        LogUtil.d(TAG, "ARVideo.this.autofocus()");
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        autofocusThread.setPriority(Thread.MIN_PRIORITY);
        autofocusThread.start();
    }

    /**
     * Enabling focus starts the autofocus thread if this resume cycle has not started one;
     * disabling only stops the autofocus calls.
     */
    public void setFocus(boolean focus) {
        mCanFocus = focus;
        if(mCanFocus&&!isStartAutofocus){
            startAutofocus();
            isStartAutofocus = true;
        }
    }

    public void setupStartScreen() {
        setupCtrlView();
    }

	/**
	 * Pauses every texture-playable video except the one at index except; -1, as onBackPressed
	 * passes, matches no index, so all of them are paused.
	 */
	private void pauseAll(int except) {
		// Pause all except the selected one
		for (int i = 0; i < NUM_TARGETS; i++) {
			if (i != except) {
				if (getVideoPlayerHelperByIndex(i).isPlayableOnTexture()) {
					getVideoPlayerHelperByIndex(i).pause();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		pauseAll(-1);
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_scale_down_enter, R.anim.activity_scale_down_exit);
	}

	// Initialize application GUI elements that are not related to AR.
	private void initApplication() {
        // Native code is told the orientation is portrait, matching the orientation requested on
        // the next line.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 默认为竖屏屏幕方向
        setRequestedOrientation(screenOrientation);
        mARNative.setActivityPortraitMode(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Query display dimensions:
		storeScreenDimensions();

        // As long as this window is visible to the user, keep the device's
        // screen turned on and bright:
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化等待动画
        mSplashScreenView = inflater.inflate(R.layout.loading_splash, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The splash view covers the screen until the INITED runnable animates it away.
        this.addContentView(mSplashScreenView, layoutParams);
        // View替换动画
        mSplashScreenView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_scale_down_exit));
        // A second startAnimation replaces the animation set just before it, so the enter
        // animation is the one that plays.
        mSplashScreenView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_scale_down_enter));
        mSplashScreenStartTime = System.currentTimeMillis();
	}

    /**
     * 加载新增的AR数据源
     */
    public void appendTrackers() {
        // Handles entries that doUpdateARDataMsg added past NUM_TARGETS. For each new index it
        // queues the video at position 0 and binds the helper to native texture i, then loads the
        // new data sets under mShutdownLock. For example, with 2 targets and 3 new entries,
        // indexes 2 to 4 are handled and NUM_TARGETS becomes 5.
        int oldNumTargets = NUM_TARGETS;
        // The path array holds only the new targets, with index i stored at paths[i -
        // oldNumTargets]. Every appended target goes through ARUtil.getResFilePath, never the
        // asset form.
        String[] paths = new String[mArInfos.size() - oldNumTargets];
        for (int i = oldNumTargets; i < mArInfos.size(); i++) {
            mRenderer.requestLoad(i, mArInfos.get(i).getvUrl(), 0, false);
            paths[i - oldNumTargets] = ARUtil.getResFilePath(mArInfos.get(i).getName() + ".xml");

            if (getVideoPlayerHelperByIndex(i) != null)
                getVideoPlayerHelperByIndex(i).setupSurfaceTexture(mARNative.getVideoTextureID(i));
        }

        synchronized (mShutdownLock) {
            LogUtil.i(TAG, "loadTrackerData(paths) paths=" + Arrays.toString(paths));
            mARNative.loadTrackerData(paths);
        }
        // Raising NUM_TARGETS last keeps the touch and lifecycle loops off the new indexes until
        // their renderer load, texture and data set have been requested.
        NUM_TARGETS = mVideoPlayerHelperList.size();

        if (tv_status != null) {
            tv_status.setText("加载数据源总数:" + NUM_TARGETS);
        }
    }

    // Initializes AR application components.
    private void initApplicationAR() {
        // Do application initialization in native code (e.g. registering
        // callbacks, etc.)
        mARNative.initApplicationNative(mScreenWidth, mScreenHeight);
        // Create OpenGL ES view:
        int depthSize = 16;
        int stencilSize = 0;
        // QCAR.requiresAlpha decides whether the GL surface is created translucent.
        boolean translucent = QCAR.requiresAlpha();

        mGlView = new ARVideoGLView(this);
        mGlView.init(mQCARFlags, translucent, depthSize, stencilSize);
        // 创建重绘视频类
        mRenderer = new ARVideoRenderer(this);
        for(int i=0;i<NUM_TARGETS;i++){
            mRenderer.requestLoad(i, mArInfos.get(i).getvUrl(), 0, false);
        }
        mGlView.setRenderer(mRenderer);
    }

    /**
     * Every touch goes to the gesture detector, whose double-tap listener from onCreate handles
     * single and double taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手势监听
        return mGestureDetector.onTouchEvent(event);    	
    }

    /**
     * Appends each new ARInfo together with a freshly initialized helper, so both lists grow as
     * one, and sends one message 1 per entry. The handler runs appendTrackers once LOAD_TRACKER is
     * reached. The first run covers every index past NUM_TARGETS, so later messages find no new
     * entries. Null or empty input changes nothing.
     */
    public void doUpdateARDataMsg(ArrayList<ARInfo> newArInfos) {
        if (newArInfos == null || newArInfos.size() == 0) {
            return;
        }
        int len = newArInfos.size();
        for (int i = 0; i < len; i++) {
            ARInfo arinfo = newArInfos.get(i);
            mArInfos.add(arinfo);
            VideoPlayerHelper videoPlayerHelper = new VideoPlayerHelper(this);
            videoPlayerHelper.init();
            videoPlayerHelper.setActivity(this);
            mVideoPlayerHelperList.add(videoPlayerHelper);

            mAppendARDataHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Native code turns a recognized target's name into its list index through this method.
     */
    @Override
    public int getTargetIndex(String targetName) {
        return getARTargetIndex(targetName);
    }

    @Override
    public void setPreviewCallback(ARCamera.PreviewCallback previewCallback) {
        // Sends restart_preview to the capture handler, which exists only between onResume and
        // onPause, then switches capture and autofocus on through requestPreviewFrame.
        Message msg = captureActivityHandler.obtainMessage();
        msg.what = R.id.restart_preview;
        captureActivityHandler.sendMessage(msg);

        requestPreviewFrame();
    }
}

/*
 * Full-screen pager for the images of one poster document, with a caption panel showing the
 * document title, the image position and each image's summary. onCreate reads doc_title and doc_id
 * from the intent and builds the pager and adapter. loadPictures then starts GetPictureListTask,
 * an AsyncTask that runs GetPosterImageListTask on a worker thread. The result is copied into
 * mArticles on the UI thread and createUI rebinds the adapter, while an empty result with nothing
 * already shown closes the screen. A click reported for the view with id pv_img hides or shows the
 * caption panel together with the action bar.
 */
package com.peldavik.module.smactivities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.ImageViewPager;
import com.peldavik.module.promotion.task.GetPosterImageListTask;
import com.peldavik.module.promotion.model.PosterImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class PosterDetailActivity extends CommonBaseActivity implements
        View.OnClickListener {
    public static final String TAG = PosterDetailActivity.class.getSimpleName();

    /**
     * Static, so every instance shares it and it outlives this activity. onCreate sets it from
     * getTID().
     */
    public static String tid = "";

    /**
     * UI控件
     */
    private RelativeLayout layout_neterror = null;// 无网络时显示

    private ImageViewPager mViewPager;

    private PosterDetailAdapter adapter;

    private View rl_picture_info;

    private TextView text_imgnum;

    private TextView text_imgtitle;

    private TextView text_imgsummary;

    /**
     * Stays null until the first non-empty result. createUI passes it to the adapter even while it
     * is null.
     */
    private ArrayList<PosterImage> mArticles = null;

    /**
     * 联网相关
     */
    private GetPictureListTask mGetPictureListTask;

    /**
     * 界面数据成员
     */
    private String doc_title;

    private String doc_id = "";

    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView because window features must be set
        // before any content is added. Overlay mode lets the pager draw under the transparent
        // action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_imagenewsdetail);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.drawtransparent));
        initTitlebar(" ");
        doc_title = getIntent().getStringExtra("doc_title");
        doc_id = getIntent().getStringExtra("doc_id");

        // Images with no URI show the default drawable. RGB_565 uses two bytes per pixel instead
        // of four, and each image fades in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_default)
                .resetViewBeforeLoading().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        mViewPager = (ImageViewPager) findViewById(R.id.picture_show_pager);
        adapter = new PosterDetailAdapter(this, this.imageLoader, options);

        mViewPager.setOnClickListener(this);

        rl_picture_info = findViewById(R.id.rl_picture_info);
        text_imgtitle = (TextView) findViewById(R.id.text_imgtitle);
        text_imgnum = (TextView) findViewById(R.id.text_imgnum);
        text_imgsummary = (TextView) findViewById(R.id.text_imgsummary);

        tid = getTID();

        // Runs last so the views and adapter above exist by the first createUI call.
        loadPictures();
    }

    @Override
    protected void onDestroy() {
        // Stops a load that is still running first. A cancelled AsyncTask gets onCancelled instead
        // of onPostExecute, so it cannot refill the list after it is cleared.
        cancelLoadingPictures();
        if (mArticles != null) {
            mArticles.clear();
            mArticles = null;
        }

        super.onDestroy();
    }

    private void setImageInfo(int index) {
        // The bounds check also covers a null or empty list, as in the first createUI call before
        // loading ends. For example, index 2 of 5 images shows "3/5".
        if (mArticles != null && index < mArticles.size()) {
            PosterImage image = mArticles.get(index);
            text_imgtitle.setText(doc_title);
            text_imgnum.setText(String.format("%d/%d", (index + 1),
                    mArticles.size()));
            text_imgsummary.setText(image.getSummary());
        }
    }

    /**
     * Called once before any data arrives and again after each usable result. Each call rebinds
     * the adapter, attaches a new page listener and resets the caption to the first image.
     */
    private void createUI() {
        adapter.setDataset(mArticles);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setImageInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.notifyDataSetChanged();
        // The page listener fires only when the page changes, so the caption for the first image
        // is set here directly.
        setImageInfo(0);
    }

    private void switchImageInfo() {
        // The caption panel and the action bar are hidden or shown together, based on the panel's
        // current visibility.
        if (rl_picture_info.getVisibility() == View.VISIBLE) {
            rl_picture_info.setVisibility(View.GONE);
            getSupportActionBar().hide();
        } else {
            rl_picture_info.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick:" + v.toString());

        switch (v.getId()) {
            case R.id.pv_img:
                switchImageInfo();
                break;
        }
    }

    /**
     * 获取图片列表
     */
    private void loadPictures() {
        // Cancels any load still running before starting a new one, so only one task writes
        // mArticles at a time.
        cancelLoadingPictures();

        mGetPictureListTask = new GetPictureListTask();
        mGetPictureListTask.execute();

        // Called right after execute, before the task finishes. On the first call mArticles is
        // still null, so the pager shows no pages until onPostExecute calls createUI again.
        createUI();
    }

    private void cancelLoadingPictures() {
        if (mGetPictureListTask != null
                && mGetPictureListTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            mGetPictureListTask.cancel(true);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and wrap the load in a please-wait
     * dialog. doInBackground runs the network task synchronously on a worker thread.
     */
    class GetPictureListTask extends AsyncTask<String, Integer, ArrayList<PosterImage>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_PLEASE_WAIT);
        }

        @Override
        protected ArrayList<PosterImage> doInBackground(String... params) {
            GetPosterImageListTask task = new GetPosterImageListTask();
            task.doc_id = doc_id;
            task.doWork();

            // Returns null both when the request failed and when it came back without an article
            // list, so onPostExecute treats the two cases the same way.
            if (task.isResultOK() && task.mArticleList.articles != null) {

                return task.mArticleList.articles;
            } else
                return null;
        }

        @Override
        protected void onPostExecute(ArrayList<PosterImage> result) {
            removeDialog(DIALOG_PLEASE_WAIT);

            // There are three outcomes. New images replace the old ones inside the same list
            // object. An empty or null result keeps any images already shown. With no images at
            // all, a toast appears and the screen closes.
            if (result != null && result.size() > 0) {
                if (mArticles != null) {
                    // The list is cleared and refilled rather than replaced, so the adapter
                    // already holding it sees the new content.
                    mArticles.clear();
                } else
                    mArticles = new ArrayList<PosterImage>();

                mArticles.addAll(result);
                createUI();
            } else if (mArticles != null && mArticles.size() > 0) {
                createUI();
            } else {
                showToast("没有数据");
                finish();
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message sent to this handler checks the network again and shows the error
            // layout only while the network is unavailable.
            if (isNetworkAvailable()) {
                layout_neterror.setVisibility(View.GONE);
            } else {
                layout_neterror.setVisibility(View.VISIBLE);
            }
        }
    };
}

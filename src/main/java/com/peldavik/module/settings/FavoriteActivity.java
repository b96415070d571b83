package com.peldavik.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.SMCodeTYPE;
import com.google.image.ImageFetcher;
import com.google.image.UIUtils;
import com.google.zxing.Result;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.barcode.activity.BarcodeParseActivity;
import com.peldavik.module.chacha.ProductPriceActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists favorite records. A long press enters a multi-select edit mode, whose action bar deletes
 * the selected items.
 */
public class FavoriteActivity extends CommonBaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = FavoriteActivity.class.getSimpleName();

    private ListView mCommentListView;
    private List<FavoriteRecord> historyScanRecordList;
    private BaseAdapter mListViewAdapter;

    private ImageFetcher mImageFetcher;

    private ActionMode mMode;
    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();
    }

    private void init() {
        initTitlebar("我的收藏");
        findViews();
        setListeners();
        mImageFetcher = UIUtils.getImageFetcher(this);
        mImageFetcher.setImageFadeIn(false);
        // The list is created before the adapter, so getCount sees an empty list rather than null
        // during setup.
        historyScanRecordList = new ArrayList<>();
        mListViewAdapter = new ListViewAdapter();
        mCommentListView.setAdapter(mListViewAdapter);
        mCommentListView.setOnItemLongClickListener(this);
        List<FavoriteRecord> historylist = FavoriteRecord
                .getFavoriteRecordList();
        if (historylist != null) {
            historyScanRecordList.addAll(historylist);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListeners() {
        mCommentListView.setOnItemClickListener(this);
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mImageFetcher.setListIdle(true);
                    mListViewAdapter.notifyDataSetChanged();
                } else {
                    mImageFetcher.setListIdle(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void findViews() {
        mCommentListView = (ListView) findViewById(R.id.history_layout_his_listview);
    }

    /**
     * The image cache is closed whenever the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        // get(position) is called twice, once here and once below. The null check only filters
        // null entries, not an out-of-range position.
        if (historyScanRecordList == null ||
                historyScanRecordList.get(position) == null) {
            return;
        }
        FavoriteRecord record = historyScanRecordList.get(position);
        // In edit mode a tap toggles the selection and updates the count in the title. Otherwise
        // it opens a screen based on the code type.
        if (isEditMode) {
            record.setSelected(!record.isSelected());
            mListViewAdapter.notifyDataSetChanged();
            mMode.setTitle(String.format("选中%d个", getSelectedCount()));
        } else {
            BarcodeScanResult mBarcodeScanResult;
            // Rebuilds a scan Result from the stored code and format so that the target screens
            // receive the same extra as after a live scan.
            Result rawResult = new Result(record.getQr_code(), null, null, record
                    .getQr_format());
            mBarcodeScanResult = new BarcodeScanResult(rawResult);

            switch (record.getSMCodeType()) {
                case SMARTCODE:
                    BizUtil.ProcessJumpActivity(this, record);
                    break;
                case PRODUCT:
                    Intent intent = new Intent();
                    intent.putExtra("other_qr_code", mBarcodeScanResult);
                    intent.setClass(this, ProductPriceActivity.class);
                    startActivity(intent);
                    break;
                case WEBPAGE:
                case TEXT:
                    Intent intent1 = new Intent();
                    intent1.putExtra("other_qr_code", mBarcodeScanResult);
                    intent1.setClass(this, BarcodeParseActivity.class);
                    startActivity(intent1);
                    break;

                default:
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
        // Returning false while already in edit mode lets the long press fall through to a normal
        // click, which toggles the item.
        boolean chosen = false;
        if (isEditMode || historyScanRecordList == null ||
                historyScanRecordList.get(position) == null) {
            return chosen;
        } else {
            FavoriteRecord record = historyScanRecordList.get(position);
            // The pressed item is selected before the mode starts, so the first title reads 1
            // selected.
            record.setSelected(!record.isSelected());
            setEditMode(true);
            chosen = true;
            return chosen;
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    private int getSelectedCount() {
        int count = 0;
        if (historyScanRecordList != null) {
            for (FavoriteRecord record : historyScanRecordList) {
                if (record.isSelected()) count++;
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Leaving edit mode clears every selection. Entering it starts a new action mode each time.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (this.isEditMode) {
            mMode = startActionMode(new AnActionModeOfEpicProportions());
            mMode.setTitle(String.format("选中%d个", getSelectedCount()));
        } else {
            setTitlebarText("我的收藏");
            // Returns without notifying the adapter, so the list is not redrawn.
            if (historyScanRecordList == null) {
                return;
            } else {
                for (FavoriteRecord record : historyScanRecordList) {
                    if (record.isSelected()) record.setSelected(false);
                }
            }
        }
        mListViewAdapter.notifyDataSetChanged();
    }

    private final class AnActionModeOfEpicProportions implements
            ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(com.actionbarsherlock.view.ActionMode mode, Menu menu) {
            // Item id 1 is the delete action matched in onActionItemClicked. Passing 1 to
            // setShowAsAction shows it in the bar when there is room.
            menu.add(Menu.NONE, 1, Menu.NONE, "删除")
                    .setIcon(R.drawable.top_btn_clean)
                    .setShowAsAction(1);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(com.actionbarsherlock.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(com.actionbarsherlock.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case 1:
                    if (historyScanRecordList == null)
                        return true;
                    // Iterates backwards so that remove(i) does not shift the items still to be
                    // checked.
                    for (int i = historyScanRecordList.size() - 1; i >= 0; i--) {
                        FavoriteRecord history = historyScanRecordList.get(i);
                        if (history.isSelected()) {
                            FavoriteRecord.clearFavorite(history);
                            historyScanRecordList.remove(i);
                        }
                    }
                    setEditMode(false);
                    break;
            }
            // finish() triggers onDestroyActionMode, which calls setEditMode(false) again. That
            // second call is harmless because selections are already clear.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(com.actionbarsherlock.view.ActionMode mode) {
            setEditMode(false);
        }
    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyScanRecordList == null ? 0 : historyScanRecordList
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return historyScanRecordList == null ? null : historyScanRecordList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteRecord item = (FavoriteRecord) getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view. A recycled row reuses the
                // holder stored in its tag.
                convertView = mLayoutInflater.inflate(
                        R.layout.item_favorite, null);
                viewHolder = new ViewHolder();
                viewHolder.mTv_qrtype = (TextView) convertView
                        .findViewById(R.id.tv_qrtype);
                viewHolder.mTv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.mTv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                viewHolder.img_thumimg = (ImageView) convertView
                        .findViewById(R.id.img_thumimg);
                viewHolder.cb_selected = (CheckBox) convertView
                        .findViewById(R.id.cb_selected);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTv_date.setText(item.getQr_scaned_at());
            viewHolder.mTv_title.setText(item.getQr_code());
            viewHolder.cb_selected.setChecked(item.isSelected());

            // In edit mode the checkbox replaces the thumbnail. INVISIBLE keeps the thumbnail's
            // space, so the row layout does not shift.
            if (isEditMode) {
                viewHolder.cb_selected.setVisibility(View.VISIBLE);
                viewHolder.img_thumimg.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.cb_selected.setVisibility(View.GONE);
                viewHolder.img_thumimg.setVisibility(View.VISIBLE);
            }
            switch (item.getSMCodeType()) {
                case SMARTCODE:
                    // Smart codes show their stored title in place of the raw code text set above.
                    viewHolder.mTv_title.setText(item.getSm_title());
                    viewHolder.mTv_qrtype.setText("神码");
                    break;
                case PRODUCT:
                    viewHolder.mTv_qrtype.setText("商品");

                    break;
                case WEBPAGE:
                    viewHolder.mTv_qrtype.setText("网址");

                    break;
                case TEXT:
                    viewHolder.mTv_qrtype.setText("文本");

                    break;
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox cb_selected;
            ImageView img_thumimg;
            TextView mTv_qrtype;
            TextView mTv_title;
            TextView mTv_date;
        }
    }
}

/*
 * Shows the user's saved favorite records in a list and lets the user open or delete them. Records
 * are loaded once in init into mFavoriteList, which ListViewAdapter reads for each row. A plain
 * click opens a screen chosen by the record's code type. A long click marks the record and turns
 * on edit mode, which starts an action mode whose delete item removes every selected record from
 * storage and from the list. setEditMode keeps the title, the selection flags and the row layout
 * in step; the image fetcher is paused while the list flings and its cache is closed when the
 * screen stops.
 */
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

public class FavoriteActivity extends CommonBaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = FavoriteActivity.class.getSimpleName();

    private ListView mListView;
    /**
     * Shared by the adapter and both click handlers; selection lives on each record, so this list
     * and the records' isSelected flags hold the whole edit-mode selection.
     */
    private List<FavoriteRecord> mFavoriteList;
    private BaseAdapter mListViewAdapter;

    private ImageFetcher mImageFetcher;

    /**
     * Set each time edit mode starts; onItemClick uses it to update the title, so it must be set
     * whenever isEditMode is true.
     */
    private ActionMode mMode;
    /**
     * Switches row clicks from opening to toggling, and the row layout from thumbnail to check
     * box.
     */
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
        mFavoriteList = new ArrayList<>();
        mListViewAdapter = new ListViewAdapter();
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemLongClickListener(this);
        // The adapter is attached while the list is still empty; a null result leaves the list
        // empty, otherwise the records are added and the list is redrawn.
        List<FavoriteRecord> favorites = FavoriteRecord
                .getFavoriteRecordList();
        if (favorites != null) {
            mFavoriteList.addAll(favorites);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListeners() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mImageFetcher.setListIdle(true);
                    // Redraws the visible rows once the list comes to rest.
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
        mListView = (ListView) findViewById(R.id.history_layout_his_listview);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mImageFetcher != null) {
            // Closes the fetcher's cache each time the screen stops; the fetcher is created only
            // in onCreate.
            mImageFetcher.closeCache();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (mFavoriteList == null ||
                mFavoriteList.get(position) == null) {
            return;
        }
        FavoriteRecord record = mFavoriteList.get(position);
        // In edit mode a click flips the row's selection and retitles the bar with the new count,
        // e.g. picking a third row when two are already selected shows 3.
        if (isEditMode) {
            record.setSelected(!record.isSelected());
            mListViewAdapter.notifyDataSetChanged();
            mMode.setTitle(String.format("选中%d个", getSelectedCount()));
        } else {
            BarcodeScanResult scanResult;
            // The stored code text and format are rebuilt into a decoder Result with no raw bytes
            // or points, so the target screens receive a BarcodeScanResult in the extra
            // other_qr_code.
            Result rawResult = new Result(record.getQr_code(), null, null, record
                    .getQr_format());
            scanResult = new BarcodeScanResult(rawResult);

            // Smart codes go through BizUtil with the record itself and ignore scanResult; product
            // codes open the price screen; web pages and text share the parse screen; any other
            // type does nothing.
            switch (record.getSMCodeType()) {
                case SMARTCODE:
                    BizUtil.ProcessJumpActivity(this, record);
                    break;
                case PRODUCT:
                    Intent intent = new Intent();
                    intent.putExtra("other_qr_code", scanResult);
                    intent.setClass(this, ProductPriceActivity.class);
                    startActivity(intent);
                    break;
                case WEBPAGE:
                case TEXT:
                    Intent parseIntent = new Intent();
                    parseIntent.putExtra("other_qr_code", scanResult);
                    parseIntent.setClass(this, BarcodeParseActivity.class);
                    startActivity(parseIntent);
                    break;

                default:
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                   long id) {
        // Returns false while already in edit mode; otherwise the pressed record is toggled before
        // edit mode starts, so the title counts it, e.g. a long press with nothing selected shows
        // 1.
        boolean chosen = false;
        if (isEditMode || mFavoriteList == null ||
                mFavoriteList.get(position) == null) {
            return chosen;
        } else {
            FavoriteRecord record = mFavoriteList.get(position);
            record.setSelected(!record.isSelected());
            setEditMode(true);
            chosen = true;
            return chosen;
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Counts the selected records; returns 0 when the list is null or empty.
     */
    private int getSelectedCount() {
        int count = 0;
        if (mFavoriteList != null) {
            for (FavoriteRecord record : mFavoriteList) {
                if (record.isSelected()) count++;
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Turning edit mode on starts a new action mode and titles it with the count. Turning it off
     * restores the bar text and clears every selection; with a null list it returns before the
     * redraw.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (this.isEditMode) {
            mMode = startActionMode(new EditActionModeCallback());
            mMode.setTitle(String.format("选中%d个", getSelectedCount()));
        } else {
            setTitlebarText("我的收藏");
            if (mFavoriteList == null) {
                return;
            } else {
                for (FavoriteRecord record : mFavoriteList) {
                    if (record.isSelected()) record.setSelected(false);
                }
            }
        }
        mListViewAdapter.notifyDataSetChanged();
    }

    private final class EditActionModeCallback implements
            ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Item id 1 is the delete action matched in onActionItemClicked; it shows in the bar
            // when there is room.
            menu.add(Menu.NONE, 1, Menu.NONE, "删除")
                    .setIcon(R.drawable.top_btn_clean)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu built in onCreateActionMode is left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case 1:
                    if (mFavoriteList == null)
                        return true;
                    // Walks backwards so removing index i does not shift the indexes still to be
                    // visited: with rows 1 and 3 selected out of five, row 3 goes first and row 1
                    // is still at index 1.
                    for (int i = mFavoriteList.size() - 1; i >= 0; i--) {
                        FavoriteRecord favorite = mFavoriteList.get(i);
                        if (favorite.isSelected()) {
                            FavoriteRecord.clearFavorite(favorite);
                            mFavoriteList.remove(i);
                        }
                    }
                    // mode.finish() below triggers onDestroyActionMode, which calls
                    // setEditMode(false) again; by then nothing is selected, so the second call
                    // only redraws.
                    setEditMode(false);
                    break;
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            setEditMode(false);
        }
    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads mFavoriteList directly, so every change to that list needs
            // notifyDataSetChanged.
            return mFavoriteList == null ? 0 : mFavoriteList
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return mFavoriteList == null ? null : mFavoriteList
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
            // A new row is inflated and its views are looked up once into a ViewHolder kept in the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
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
            // Date, title and check state are set on every call, so a recycled row does not keep
            // the previous record's values.
            viewHolder.mTv_date.setText(item.getQr_scaned_at());
            viewHolder.mTv_title.setText(item.getQr_code());
            viewHolder.cb_selected.setChecked(item.isSelected());

            if (isEditMode) {
                viewHolder.cb_selected.setVisibility(View.VISIBLE);
                // The thumbnail becomes INVISIBLE and keeps its space, while outside edit mode the
                // check box is GONE and takes no space.
                viewHolder.img_thumimg.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.cb_selected.setVisibility(View.GONE);
                viewHolder.img_thumimg.setVisibility(View.VISIBLE);
            }
            // Smart codes replace the code-text title with their own title; each listed type sets
            // its own label.
            switch (item.getSMCodeType()) {
                case SMARTCODE:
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

/*
 * Lists the branch stores and their prices for a barcode, and opens a store's detail screen when
 * one is tapped. The caller passes the barcode and a serialized ItemPriceInfo. Its store name and
 * logo fill the header, and its city id and store type id scope the query. onCreate runs
 * BranchStoreListQueryTask behind a wait dialog. onTaskFinished closes the dialog and then either
 * fills the list adapter or shows the error and finishes.
 */
package com.peldavik.module.chacha;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.google.image.ImageFetcher;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.module.chacha.model.BranchStore;
import com.peldavik.module.chacha.model.BranchStoreList;
import com.peldavik.module.chacha.model.PriceDataList;
import com.peldavik.module.chacha.task.BranchStoreListQueryTask;

import java.util.ArrayList;

/**
 * 门店列表界面
 */
public class BranchStoreListActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {


    /** 商品条码 */
    public static final String BARCODE = "barcode";


    /** 查询价格门店信息 */
    public static final String STORE_INFO = "store_info";

    /** 城市标识 */
    public static final String STORE_CITY_ID = "store_city_id";
    
    private ListView lv_branchstorelist;
    private ImageView img_storelogo;
    private TextView text_storename;
    
    private ImageFetcher mImageFetcher;
    
    private BranchStoreListAdapter adapter;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branchstorelist);
        
        initTitlebar("门店价格");

        // Must be set before init, which loads the store logo through it.
        mImageFetcher = (ImageFetcher) ePortalApplication.getContext().getSystemService(ePortalApplication.IMAGECACHE_SERVICE);

        init();
    }

    private void init() {
        findViews();
        
        Intent intent = getIntent();
        String barcode = intent.getStringExtra(BARCODE);
        // The STORE_INFO extra is required: without it itemPriceInfo is null and the next line
        // throws.
        PriceDataList.ItemPriceInfo itemPriceInfo = (PriceDataList.ItemPriceInfo) intent.getSerializableExtra(STORE_INFO);
        String store_city_id = itemPriceInfo.cityid;
    
        text_storename.setText(itemPriceInfo.store);
        mImageFetcher.smoothLoadImage(itemPriceInfo.storelogo, img_storelogo, R.drawable.img_default);

        
        // Runs after the header is filled, so the store name and logo show while the list loads.
        doBranchStoreListTask(barcode, store_city_id, itemPriceInfo.store_type_id);
    }

    private void findViews() {
        img_storelogo = (ImageView) findViewById(R.id.img_storelogo);
        text_storename = (TextView) findViewById(R.id.text_storename);
        lv_branchstorelist = (ListView) findViewById(R.id.lv_branchstorelist);
        lv_branchstorelist.setOnItemClickListener(this);
    }

    /**
     * Only the branch store list query is handled here; results from other tasks are left to the
     * base class.
     */
    @Override
    public void onTaskFinished(Object object) {
        // The base class sees every finished task first; the cast assumes each finished object is
        // a BaseTask.
        super.onTaskFinished(object);
        BaseTask baseTask = (BaseTask) object;

        switch (baseTask.getTaskId()) {
            case TaskID.TASK_QUERY_BRANCHSHOPINFO:
            {
                // Closes the wait dialog opened in doBranchStoreListTask, whatever the outcome.
                removeDialog(DIALOG_PLEASE_WAIT);
 
                BranchStoreListQueryTask task = (BranchStoreListQueryTask) baseTask;
                
                // Failure is checked at two levels: the task result, then the error flag in the
                // returned list. Either failure shows a toast and closes the screen.
                if (task.isResultOK())
                {
                    BranchStoreList branchStoreList = task.branchStoreList;
                    
                    if (!branchStoreList.HasError()) {
                        

                        // The adapter is made once and reused, so a repeated query only replaces
                        // its dataset.
                        if (adapter==null) {
                            adapter = new BranchStoreListAdapter();
                        }
                        
                        adapter.setDataset(branchStoreList.getStores());
                        adapter.notifyDataSetChanged();
                        
                        // Set on every success, which covers the first result, when the list has
                        // no adapter yet.
                        lv_branchstorelist.setAdapter(adapter);
                        
                    } else {
                        // error
                        showToast(branchStoreList.getErrMsg()+" 错误代码："+branchStoreList.getErrCode());
                        finish();
                    }
                } else {
                    // error
                    showToast("通讯错误："+task.getErrMsg());
                    finish();
                }
                
                break;
            }
        }

    }


    /**
     * 请求门店列表任务
     */
    private void doBranchStoreListTask(String barcode, String store_city_id, String store_type_id) {
        BranchStoreListQueryTask task = new BranchStoreListQueryTask();
        task.barcode = barcode;
        task.store_city_id = store_city_id;
        task.store_type_id = store_type_id;
        
        showDialog(DIALOG_PLEASE_WAIT);
        runBaseTask(task, this);
    }
  

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is null until the first successful result.
        if (adapter!=null) {
            BranchStore branchStore = adapter.getItem(position);
            
            Intent intent = new Intent();
            // The id goes under the literal key store_id, which StoreInfoActivity has to read
            // under the same key.
            intent.putExtra("store_id", branchStore.getStore_id());
            intent.setClass(this, StoreInfoActivity.class);
            startActivity(intent);
        }
    }
    
    
    /**
     * Backs the list with the stores from the latest successful query. It holds the list given to
     * setDataset by reference, so changes to that list show after notifyDataSetChanged.
     */
    public class BranchStoreListAdapter extends BaseAdapter {

        public ArrayList<BranchStore> mDataset;

        public void setDataset(ArrayList<BranchStore> branchstorelist) {
            this.mDataset = branchstorelist;
        }

        @Override
        public int getCount() {
            // A null dataset counts as zero rows.
            return mDataset == null ? 0 : mDataset.size();
        }

        @Override
        public BranchStore getItem(int position) {
            // Throws for a position outside the dataset, or while no dataset is set.
            return mDataset.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder viewHolder;
            // Views are inflated only for new rows; recycled rows reuse the holder kept in their
            // tag and skip the findViewById lookups.
            if (convertView==null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branchstore, parent, false);
            
                viewHolder = new ViewHolder();
                viewHolder.text_branchstore = (TextView) convertView.findViewById(R.id.text_branchstore);
                viewHolder.text_price = (TextView) convertView.findViewById(R.id.text_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            BranchStore branchStore = getItem(position);

            viewHolder.text_branchstore.setText(branchStore.getStore_name());
            // Only price1 is shown for each store.
            viewHolder.text_price.setText(branchStore.getPrice1());

            return convertView;
        }
    }
    
    /**
     * Caches a row's two text views so that getView can skip the lookups.
     */
    private static class ViewHolder{
        TextView text_branchstore;
        TextView text_price;
    }
}

/*
 * Compares prices for the scanned barcode. onCreate starts a price query. onTaskFinished fills the
 * product header and a flat list of city rows. A tap on a city row toggles that city's store rows
 * under it: a second query inserts the stores, and the next tap removes them. mPriceDataList is
 * the one list that the adapter, the click handler and both task results share, so each change to
 * it is followed by notifyDataSetChanged. When no city has a price, the screen hands over to the
 * empty-price screen and passes that screen's answer back.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.google.image.ImageFetcher;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.chacha.model.P_Product;
import com.peldavik.module.chacha.model.PriceDataList;
import com.peldavik.module.chacha.model.ProductPriceList;
import com.peldavik.module.chacha.model.StoreList;
import com.peldavik.module.chacha.task.ProductPriceQueryTask;
import com.peldavik.module.chacha.task.StoreListByCityQueryTask;

/**
 * 商品比价界面: the scanned product and its lowest prices by city; a city row opens its stores, a
 * store row opens the branch stores of that chain.
 */
public class ProductPriceActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The only request this screen starts for a result; onActivityResult acts on nothing else.
	 */
	private static final int EMPTY_PRICE_REQUEST_CODE = 1;

	private ImageView img_productlogo;
	private TextView text_productname;
	private RatingBar rb_product_rank;
	private TextView tv_product_gg;
	private TextView tv_product_factory;
	private ListView lv_pricelist;

	private ImageFetcher mImageFetcher;
	private String mBarcode;
	private PriceDataList mPriceDataList = new PriceDataList();
	private PriceListAdapter adapter = new PriceListAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productprice);

		initTitlebar("商品比价");

		mImageFetcher = (ImageFetcher) ePortalApplication.getContext().getSystemService(ePortalApplication.IMAGECACHE_SERVICE);

		img_productlogo = (ImageView) findViewById(R.id.img_productlogo);
		text_productname = (TextView) findViewById(R.id.text_productname);
		rb_product_rank = (RatingBar) findViewById(R.id.rb_product_rank);
		tv_product_gg = (TextView) findViewById(R.id.tv_product_gg);
		tv_product_factory = (TextView) findViewById(R.id.tv_product_factory);
		lv_pricelist = (ListView) findViewById(R.id.lv_pricelist);
		lv_pricelist.setAdapter(adapter);
		lv_pricelist.setOnItemClickListener(this);

		// The scanner puts the whole scan result under "other_qr_code"; only its raw text, the
		// barcode, is used from here on.
		BarcodeScanResult scanResult = (BarcodeScanResult) getIntent().getSerializableExtra("other_qr_code");
		mBarcode = scanResult.getRawResult().getText();

		ProductPriceQueryTask task = new ProductPriceQueryTask();
		task.barcode = mBarcode;
		// The query is scoped to the user's city and current location as the application object
		// holds them.
		task.store_city_id = ePortalApplication.getContext().getUser_City();
		task.longitude = ePortalApplication.getContext().getLongitude();
		task.latitude = ePortalApplication.getContext().getLatitude();
		showDialog(DIALOG_PLEASE_WAIT);
		// The answer arrives later in onTaskFinished, which closes the wait dialog shown just
		// above.
		runBaseTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		super.onTaskFinished(object);
		BaseTask baseTask = (BaseTask) object;

		switch (baseTask.getTaskId()) {
		case TaskID.TASK_QUERY_PRODUCTPRICE: {
			// The dialog is closed before the checks, so it goes away on failure as well.
			removeDialog(DIALOG_PLEASE_WAIT);
			ProductPriceQueryTask task = (ProductPriceQueryTask) baseTask;
			if (!task.isResultOK()) {
				showToast("通讯错误：" + task.getErrMsg());
				// Without a price answer there is nothing to show, so a failed price query closes
				// the screen.
				finish();
				break;
			}
			ProductPriceList priceList = task.productPriceList;
			if (priceList.HasError()) {
				showToast(priceList.getErrMsg() + " 错误代码：" + priceList.getErrCode());
				finish();
				break;
			}
			P_Product product = priceList.getProductInfo();
			// A null or empty city list means no prices at all, and the empty-price screen takes
			// over.
			if (priceList.getCitys() == null || priceList.getCitys().isEmpty()) {
				// 无价格信息
				Intent intent = new Intent(this, EmptyPriceInfoActivity.class);
				intent.putExtra(EmptyPriceInfoActivity.BARCODE, mBarcode);
				// The product goes along only when it has a name; otherwise the empty-price screen
				// gets just the barcode.
				if (!StringUtils.isEmpty(product.getProduct_name())) {
					intent.putExtra(P_Product.TAG, product);
				}
				startActivityForResult(intent, EMPTY_PRICE_REQUEST_CODE);
				break;
			}
			text_productname.setText(product.getProduct_name());
			rb_product_rank.setRating(product.getRating());
			tv_product_gg.setText("规格：" + product.getProduct_gg());
			tv_product_factory.setText("生产厂家：" + product.getProduct_factory());
			mImageFetcher.smoothLoadImage(product.getProduct_url(), img_productlogo, R.drawable.img_default);

			mPriceDataList.setCitys(priceList.getCitys());
			adapter.notifyDataSetChanged();
			break;
		}
		case TaskID.TASK_QUERY_STORECITYINFO: {
			removeDialog(DIALOG_PLEASE_WAIT);
			StoreListByCityQueryTask task = (StoreListByCityQueryTask) baseTask;
			// A failed store query only shows a toast; the screen and the city list stay as they
			// were.
			if (!task.isResultOK()) {
				showToast("通讯错误：" + task.getErrMsg());
				break;
			}
			StoreList storeList = task.storeList;
			if (storeList.HasError()) {
				showToast(storeList.getErrMsg() + " 错误代码：" + storeList.getErrCode());
				break;
			}
			// The stores are filed under the city id that the task was started with, so they
			// appear below that city's row.
			mPriceDataList.addStores(task.store_city_id, storeList.getStores());
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}

	/**
	 * The empty-price screen answers for this one; its answer (SCAN = true to scan again) goes on
	 * to the screen that started this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EMPTY_PRICE_REQUEST_CODE) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes mPriceDataList directly, because the adapter lists exactly
		// that list in order.
		PriceDataList.ItemPriceInfo item = mPriceDataList.get(position);
		// Type 0 is a city row; any other type is a store row.
		if (item.type == 0) {
			// Tapping a city whose stores are shown folds them away. Otherwise their stores are
			// fetched and appear once the query returns.
			if (mPriceDataList.hasStores(item.cityid)) {
				mPriceDataList.cleanStores(item.cityid);
				adapter.notifyDataSetChanged();
			} else {
				StoreListByCityQueryTask task = new StoreListByCityQueryTask();
				task.barcode = mBarcode;
				task.store_city_id = item.cityid;
				showDialog(DIALOG_PLEASE_WAIT);
				runBaseTask(task, this);
			}
		} else {
			Intent intent = new Intent(this, BranchStoreListActivity.class);
			intent.putExtra(BranchStoreListActivity.BARCODE, mBarcode);
			intent.putExtra(BranchStoreListActivity.STORE_INFO, item);
			startActivity(intent);
		}
	}

	/**
	 * City rows show the city and its lowest price; store rows below them the chain's logo, name
	 * and price.
	 */
	private class PriceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPriceDataList.getSize();
		}

		@Override
		public PriceDataList.ItemPriceInfo getItem(int position) {
			return mPriceDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_productprice, parent, false);
			}
			PriceDataList.ItemPriceInfo item = getItem(position);
			ImageView img_storelogo = (ImageView) convertView.findViewById(R.id.img_storelogo);
			TextView text_name = (TextView) convertView.findViewById(R.id.text_name);
			TextView text_price = (TextView) convertView.findViewById(R.id.text_price);
			// Rows are recycled, so both branches set the logo's visibility. Otherwise a reused
			// store row would keep its logo on a city row.
			if (item.type == 0) {
				img_storelogo.setVisibility(View.GONE);
				text_name.setText(item.city);
			} else {
				img_storelogo.setVisibility(View.VISIBLE);
				mImageFetcher.smoothLoadImage(item.storelogo, img_storelogo, R.drawable.img_default);
				text_name.setText(item.store);
			}
			text_price.setText(item.price);
			return convertView;
		}
	}
}

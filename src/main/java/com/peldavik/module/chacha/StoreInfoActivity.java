/*
 * Shows one store's details and its place on a map. onCreate sets up the map manager, the views
 * and the zoom, then queries the store named by the "store_id" extra. onTaskFinished fills the
 * texts and, when both coordinates are given, centres the map on the store and marks it there. The
 * lifecycle methods pause, resume and destroy the map view together with the map manager.
 */
package com.peldavik.module.chacha;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.chacha.model.StoreInfo;
import com.peldavik.module.chacha.task.StoreInfoQueryTask;

/**
 * 门店信息: one store's name, address, city and status, and its place on the map. Extra "store_id".
 */
public class StoreInfoActivity extends CommonBaseActivity {

	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	private TextView text_storename;
	private TextView text_storeaddress;
	private TextView text_storecity;
	private TextView text_storestatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map manager is set up before the layout's MapView is inflated.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

		setContentView(R.layout.activity_storeinfo);
		initTitlebar("门店信息");

		text_storename = (TextView) findViewById(R.id.text_storename);
		text_storeaddress = (TextView) findViewById(R.id.text_storeaddress);
		text_storecity = (TextView) findViewById(R.id.text_storecity);
		text_storestatus = (TextView) findViewById(R.id.text_storestatus);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		// The zoom is set at once; the centre comes only with the store's coordinates.
		mMapView.getController().setZoom(15);

		StoreInfoQueryTask task = new StoreInfoQueryTask();
		task.store_id = getIntent().getStringExtra("store_id");
		showDialog(DIALOG_PLEASE_WAIT);
		runBaseTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		super.onTaskFinished(object);
		BaseTask baseTask = (BaseTask) object;
		// Results of any other task are ignored, and the wait dialog stays open for them.
		if (baseTask.getTaskId() != TaskID.TASK_QUERY_STOREINFO)
			return;

		removeDialog(DIALOG_PLEASE_WAIT);
		StoreInfoQueryTask task = (StoreInfoQueryTask) baseTask;
		if (!task.isResultOK()) {
			showToast("通讯错误：" + task.getErrMsg());
			finish();
			// On a failed query or an error answer the screen closes, because it has nothing to
			// show.
			return;
		}
		StoreInfo storeInfo = task.storeInfo;
		if (storeInfo.HasError()) {
			showToast(storeInfo.getErrMsg() + " 错误代码：" + storeInfo.getErrCode());
			finish();
			return;
		}
		text_storename.setText(storeInfo.getStore_name());
		text_storeaddress.setText("地址：" + storeInfo.getStore_address());
		text_storecity.setText("城市：" + storeInfo.getStore_city());
		text_storestatus.setText("状态：" + storeInfo.getStore_status());

		// A missing coordinate leaves the map at its default centre with no marker.
		if (!StringUtils.isEmpty(storeInfo.getStore_longitude()) && !StringUtils.isEmpty(storeInfo.getStore_latitude())) {
			double lng = Double.parseDouble(storeInfo.getStore_longitude());
			double lat = Double.parseDouble(storeInfo.getStore_latitude());
			// GeoPoint takes integer microdegrees, latitude first: 31.2304 becomes 31230400.
			GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			MapController mapController = mMapView.getController();
			mapController.setCenter(point);
			ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
					getResources().getDrawable(R.drawable.sm_mapmarkar), mMapView);
			// The marker carries the store name as its title and the address as its text.
			overlay.addItem(new OverlayItem(point, storeInfo.getStore_name(), storeInfo.getStore_address()));
			mMapView.getOverlays().add(overlay);
			// The map is redrawn so that the new centre and marker appear.
			mMapView.refresh();
		}
	}

	@Override
	protected void onPause() {
		// The map view pauses before the manager stops, and on resume it resumes before the
		// manager starts.
		mMapView.onPause();
		mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the manager it was set up with.
		mMapView.destroy();
		mBMapMan.destroy();
		super.onDestroy();
	}
}

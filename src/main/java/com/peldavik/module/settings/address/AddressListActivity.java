/*
 * Shows the user's delivery addresses as loaded from the server, and either returns a chosen
 * address to the caller or opens an address for editing. onCreate decides the mode from the
 * launching intent, then init sets the title and binds the adapter to the list. Every onResume
 * runs GetAddressListTask through runBaseTask. onTaskFinished swaps the result into the adapter. A
 * row click then either sends that ItemAddress back as the activity result or passes it to
 * NewAddressActivity. The "添加" menu item opens NewAddressActivity with no address, so it starts in
 * create mode.
 */
package com.peldavik.module.settings.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.settings.address.model.AdderssListResponse;
import com.peldavik.module.settings.address.model.AddressData;
import com.peldavik.module.settings.address.model.ItemAddress;
import com.peldavik.module.settings.address.task.GetAddressListTask;

import java.util.ArrayList;

/**
 * 管理收货地址列表
 */
public class AddressListActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = AddressListActivity.class.getSimpleName();
	protected ArrayList<ItemAddress> mItemList = new ArrayList<ItemAddress>();
	private ListView mListView;
	private DataListAdapter adapter;
	/**
	 * True only when the launching intent carries a non-empty string under TAG. In that case a row
	 * click returns the address instead of opening the editor.
	 */
	private boolean isSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(TAG)) {
			String tag = getIntent().getExtras().getString(TAG);
			// A TAG key holding an empty string still leaves the screen in list-management mode.
			isSelect = !StringUtils.isEmpty(tag);
		}
		init();
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.list_article);
		adapter = new DataListAdapter();
		// The adapter starts on the empty list, so getCount is 0 until the first load finishes.
		adapter.setDataset(mItemList);
	    mListView.setAdapter(adapter);
	    mListView.setOnItemClickListener(this);
	}

	private void init() {
		if (isSelect) {
			initTitlebar("选择收货地址");
		} else {
			initTitlebar("管理收货地址列表");
		}
		findViews();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after NewAddressActivity finishes, whether
		// it added, edited or deleted an address.
		loadOnlineData();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Item id 1 is the id matched in onOptionsItemSelected.
	    menu.add(0, 1, 0, "添加").setShowAsAction(
	            MenuItem.SHOW_AS_ACTION_IF_ROOM
	            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case 1:
	    	// No extra is attached, so NewAddressActivity treats this as a new address.
	    	Intent intent =  new Intent();
			intent.setClass(this, NewAddressActivity.class);
			startActivity(intent);
			break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * 加载远程数据
	 */
	protected void loadOnlineData() {
		GetAddressListTask task = new GetAddressListTask();
		runBaseTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		final BaseTask baseTask = (BaseTask) object;
		// Only the GetAddressListTask result is handled; other task ids are ignored. If
		// isResultOK is false, nothing is shown.
		switch (baseTask.getTaskId()) {
		case TaskID.TASK_GET_addresslist:
			final GetAddressListTask task = (GetAddressListTask) baseTask;
			if (task.isResultOK()) {
				final AdderssListResponse response = task.mResponse;
				if (!response.HasError()) {
					mItemList = response.list;
					// The adapter keeps its own reference, so it must be pointed at the new list.
					// Calling notifyDataSetChanged alone would redraw the old list.
					adapter.setDataset(mItemList);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, response.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * DataListAdapter
	 */
	public class DataListAdapter extends BaseAdapter {

		public ArrayList<ItemAddress> mDataset;

		public void setDataset(ArrayList<ItemAddress> dataset) {
			mDataset = dataset;
		}

		@Override
		public int getCount() {
			return mDataset == null ? 0 : mDataset.size();
		}

		@Override
		public ItemAddress getItem(int position) {
			return mDataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				viewHolder.text_address = (TextView) convertView.findViewById(R.id.text_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ItemAddress item = getItem(position);
			viewHolder.text_name.setText(item.name);
			// The first row's name gets a distinct colour; onItemClick also treats position 0 as
			// the default address.
			if (position == 0) {
				viewHolder.text_name.setTextColor(getResources().getColor(R.color.system_classic_color));
			} else {
				viewHolder.text_name.setTextColor(getResources().getColor(R.color.articletitle_color));
			}
			String addr = "";
			// A numeric code is turned into a city name and put in front of the street. For a
			// non-numeric code, addr stays empty and only the street is shown.
			if (StringUtils.isNumeric(item.code)) {
				int code = Integer.parseInt(item.code);
				addr = AddressData.getCityNameByCode(code);
			}
			viewHolder.text_address.setText(addr + item.street);
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView text_name, text_address;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			ItemAddress item = adapter.getItem(position);
			if (isSelect) {
				Intent data = new Intent();
				// In select mode the chosen ItemAddress is returned under this activity's TAG, and
				// the screen closes.
				data.putExtra(TAG, item);
				setResult(RESULT_OK, data);
				finish();
			} else {
				if (position == 0) {
					// This changes the list's own object before it is sent, so the editor opens
					// with its default checkbox ticked.
					item.isDefault = true;
				}
				Intent intent =  new Intent();
				intent.putExtra(NewAddressActivity.TAG, item);
				intent.setClass(this, NewAddressActivity.class);
				startActivity(intent);
			}
		}
	}

}

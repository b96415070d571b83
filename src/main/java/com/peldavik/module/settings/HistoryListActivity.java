/*
 * Loads the stored scan records into mRecordList once, in onCreate, and shows them through an
 * inner adapter that reads that same list, so every change to the list needs notifyDataSetChanged.
 * Tapping a row rebuilds a scan result from the record's code text and format. Smart codes go to
 * BizUtil.ProcessJumpActivity; product codes go to ProductPriceActivity and anything else to
 * BarcodeParseActivity, both receiving the result as the other_qr_code extra.
 */
package com.peldavik.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.google.zxing.Result;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.barcode.activity.BarcodeParseActivity;
import com.peldavik.module.chacha.ProductPriceActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.core.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan history: the stored scan records, newest first. A tap opens a record the way favorites do;
 * the action bar's clean item clears the whole history.
 */
public class HistoryListActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * This is the activity's own list, filled by addAll, so clearing it does not change the list
	 * ScanRecord returned; a null result leaves it empty and the adapter still works.
	 */
	private List<ScanRecord> mRecordList = new ArrayList<ScanRecord>();
	private BaseAdapter mListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initTitlebar("扫描记录");
		List<ScanRecord> list = ScanRecord.getScanRecordList();
		if (list != null)
			mRecordList.addAll(list);
		ListView listView = (ListView) findViewById(R.id.history_layout_his_listview);
		mListViewAdapter = new ListViewAdapter();
		listView.setAdapter(mListViewAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id onOptionsItemSelected checks to clear the history.
		menu.add(Menu.NONE, 1, Menu.NONE, "清空").setIcon(R.drawable.top_btn_clean)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// Stored history is cleared first, then the in-memory list, and the adapter is
			// notified last so the view redraws from the now empty list.
			ScanRecord.clearHistory();
			mRecordList.clear();
			mListViewAdapter.notifyDataSetChanged();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ScanRecord record = mRecordList.get(position);
		// Only the code text and its format are carried over; the raw bytes and result points are
		// passed as null.
		BarcodeScanResult scanResult = new BarcodeScanResult(new Result(record.getQr_code(), null, null,
				record.getQr_format()));
		Intent intent = new Intent();
		intent.putExtra("other_qr_code", scanResult);
		switch (record.getSMCodeType()) {
		case SMARTCODE:
			// Returns at once, so the prepared intent, which has no target class on this path, is
			// never started.
			BizUtil.ProcessJumpActivity(this, record);
			return;
		case PRODUCT:
			intent.setClass(this, ProductPriceActivity.class);
			break;
		default:
			intent.setClass(this, BarcodeParseActivity.class);
			break;
		}
		startActivity(intent);
	}

	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_favorite, parent, false);
				// The selection checkbox of the shared favorite row layout is hidden once, at
				// inflation, and recycled views keep it hidden.
				convertView.findViewById(R.id.cb_selected).setVisibility(View.GONE);
			}
			ScanRecord record = mRecordList.get(position);
			boolean smartcode = record.getSMCodeType() == com.zenmerex.smartcode.SMCodeTYPE.SMARTCODE;
			((TextView) convertView.findViewById(R.id.tv_qrtype)).setText(record.getSMCodeTypeName());
			((TextView) convertView.findViewById(R.id.tv_title)).setText(smartcode ? record.getSm_title() : record.getQr_code());
			((TextView) convertView.findViewById(R.id.tv_date)).setText(record.getQr_scaned_at());
			return convertView;
		}
	}
}

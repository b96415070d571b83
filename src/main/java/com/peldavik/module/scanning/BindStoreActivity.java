/*
 * Shows the stores of one enterprise from a scan result and lets the user bind to one of them.
 * init reads the FI_ScanCompleteResponse passed in the launching Intent, shows its enterprise name
 * and fills the list through BranchStoreListAdapter. Tapping a row opens a confirm dialog, and
 * confirming starts an FJ_Task with the store's code behind a wait dialog. onTaskFinished then
 * dismisses that dialog, shows a toast for the outcome and closes the activity in every branch.
 */
package com.peldavik.module.scanning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.model.FI_ScanCompleteResponse;
import com.peldavik.module.core.model.FI_store;
import com.peldavik.module.core.model.FJ_Response;
import com.peldavik.module.core.task.FJ_Task;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class BindStoreActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = BindStoreActivity.class.getSimpleName();
	/**
	 * Created once in init and shared by the list and onItemClick, which reads the tapped store
	 * back from it by position.
	 */
	private BranchStoreListAdapter adapter;
	private TextView text_storename;
	private ListView lv_storelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindstore);
		initTitlebar("门店员工关联设置");
		init();
	}

	private void init() {
		findViews();
		Intent data = getIntent();
		// The extra key is TAG, so the launching side must put the FI_ScanCompleteResponse under
		// this class's simple name; a missing extra makes scanResponse null and the next line
		// throws.
		FI_ScanCompleteResponse scanResponse = (FI_ScanCompleteResponse) data.getSerializableExtra(TAG);
		text_storename.setText(scanResponse.getEntname());
		// init runs once per onCreate, so the adapter is new here; the check only keeps an
		// existing adapter if init were called again.
		if (adapter == null) {
			adapter = new BranchStoreListAdapter();
		}
		// A null store list is accepted: getCount then reports 0 and the list shows empty.
		adapter.setDataset(scanResponse.getFI_stores());
		adapter.notifyDataSetChanged();
		lv_storelist.setAdapter(adapter);
	}

	private void findViews() {
		text_storename = (TextView) this.findViewById(R.id.text_storename);
		lv_storelist = (ListView) this.findViewById(R.id.lv_bindstorelist);
		lv_storelist.setOnItemClickListener(this);
	}

	@Override
	public void onTaskFinished(Object result) {
		super.onTaskFinished(result);
		// The framework hands back the finished task itself, so its id picks the branch and the
		// cast to FJ_Task below is only done for TASK_FJ.
		BaseTask task = (BaseTask) result;
		switch (task.getTaskId()) {
		// Only the FJ_Task is handled here; results of other tasks fall through the switch
		// untouched.
		case TaskID.TASK_FJ:
			// The wait dialog is the progress dialog shown in doBindStoreTask, so it is
			// dismissed before any toast or finish.
			this.removeDialog(DIALOG_PLEASE_WAIT);
			FJ_Task bindTask = (FJ_Task) task;
			// isResultOK covers the transport; HasError below covers an error the server reported
			// in a valid reply.
			if (bindTask.isResultOK()) {
				FJ_Response response = bindTask.Response;
				if (!response.HasError()) {
					// The server message is parsed into key-value pairs: "info" is shown to the
					// user and "c1" and "c2" are saved through storeEnterpriseUser before closing.
					Hashtable<String, String> messageValues = StringUtils
							.getMessageString(response.getMessage());
					showToast(messageValues.get("info"));
					mAppPreference.storeEnterpriseUser(messageValues.get("c1"), messageValues.get("c2"));
					finish();
				} else {
					showToast(response.getErrMsg() + " 错误代码：" + response.getErrCode());
					finish();
				}
			} else {
				showToast("通讯错误：" + bindTask.getErrMsg());
				finish();
			}
			break;
		}
	}

	/**
	 * The store code is the only input the task gets; the wait dialog stays up until
	 * onTaskFinished removes it.
	 */
	private void doBindStoreTask(String code) {
		FJ_Task task = new FJ_Task();
		task.code=code;
		this.showDialog(DIALOG_PLEASE_WAIT);
		runBaseTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// adapter is set in init before the list can be clicked, so this check never fails in
		// practice.
		if (adapter != null) {
			// The store is captured as final so the confirm button's listener can read its code
			// after this method returns.
			final FI_store store = adapter.getItem(position);
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.create();
			dialog.setTitle("询问");
			dialog.setButton(Dialog.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doBindStoreTask(store.getCode());
						}
					});
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// The question names both the enterprise, taken from the title view set in init, and
			// the tapped store, e.g. "您确定关联到 A - B ？".
			dialog.setMessage(String.format(Locale.ENGLISH,
					"您确定关联到 %s - %s ？",
					text_storename.getText(),
					store.getName()));
			dialog.show();
		}
	}

	/**
	 * Thin adapter over the store list from the scan response; each row shows only the store name.
	 */
	public class BranchStoreListAdapter extends BaseAdapter {
		public ArrayList<FI_store> mDataset;

		public void setDataset(ArrayList<FI_store> storeList) {
			this.mDataset = storeList;
		}

		@Override
		public int getCount() {
			return mDataset == null ? 0 : mDataset.size();
		}

		@Override
		public FI_store getItem(int position) {
			// Assumes a dataset is set and position is in range, as it is for positions the
			// ListView passes; otherwise the list throws.
			return mDataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its
			// ViewHolder travels in the view's tag to skip later findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_bindstore, parent, false);
				holder = new ViewHolder();
				holder.text_store = (TextView) convertView
						.findViewById(R.id.text_store);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FI_store store = getItem(position);
			String name = store.getName();
			holder.text_store.setText(name);
			return convertView;
		}

	}

	/**
	 * Holds the one text view of a row so a recycled row needs no new lookup.
	 */
	private static class ViewHolder {
		TextView text_store;
	}

}

/*
 * Lists the coupons carried by a scan result and redeems the one the user confirms. init reads an
 * FL_ScanCompleteResponse from the Intent and fills the list through PrizeListAdapter, which loads
 * each coupon's image with a shared ImageFetcher. A tap opens a confirm dialog; confirming starts
 * an FM_Task with the coupon's code behind a wait dialog. onTaskFinished removes that dialog and
 * either shows a result dialog whose button closes the activity, or on a transport failure shows a
 * toast and closes at once.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.google.image.UIUtils;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.module.core.model.FL_ScanCompleteResponse;
import com.peldavik.module.core.model.FL_coupon;
import com.peldavik.module.core.model.FM_Response;
import com.peldavik.module.core.task.FM_Task;

import java.util.ArrayList;
import java.util.Locale;

public class ConsumptionActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The extra key is BindStoreActivity's simple name, the same string BindStoreActivity uses, so
	 * the launcher must put the response under that name.
	 */
	public final static String TAG = BindStoreActivity.class.getSimpleName();
	private PrizeListAdapter adapter;
	private ListView lv_couponlist;
	private ImageFetcher mImageFetcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		initTitlebar("请选择兑换项");

		// The fetcher is created before init because the adapter built there holds it for loading
		// row images.
		mImageFetcher = UIUtils.getImageFetcher(this);
		mImageFetcher.setImageFadeIn(true);

		init();
	}

	/**
	 * A missing scan response extra leaves scanResponse null and the getCoupons call throws.
	 */
	private void init() {
		findViews();
		Intent data = getIntent();
		FL_ScanCompleteResponse scanResponse = (FL_ScanCompleteResponse) data.getSerializableExtra(TAG);
		if (adapter == null) {
			adapter = new PrizeListAdapter(mImageFetcher);
		}
		adapter.setDataset(scanResponse.getCoupons());
		adapter.notifyDataSetChanged();
		lv_couponlist.setAdapter(adapter);
	}

	private void findViews() {
		// The coupon list uses the view id lv_branchstorelist from activity_consumption.
		lv_couponlist = (ListView) this.findViewById(R.id.lv_branchstorelist);
		lv_couponlist.setOnItemClickListener(this);
	}

	@Override
	public void onTaskFinished(Object result) {
		super.onTaskFinished(result);
		BaseTask task = (BaseTask) result;
		switch (task.getTaskId()) {
		// Only the FM_Task is handled; the wait dialog is the progress dialog started in
		// doConsumptionTask.
		case TaskID.TASK_FM:
			this.removeDialog(DIALOG_PLEASE_WAIT);
			// The cast holds because only the TASK_FM case reaches it.
			FM_Task consumptionTask = (FM_Task) task;
			if (consumptionTask.isResultOK()) {
				FM_Response response = consumptionTask.Response;
				if (!response.HasError()) {
					// When the server reports no error, the dialog still shows whether the
					// redemption itself succeeded, taken from the status field below.
					final AlertDialog resultDialog = new AlertDialog.Builder(this).create();
					resultDialog.setTitle("提示");
					resultDialog.setButton(Dialog.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					// Status 0 gives "兑换成功!"; any other value gives the failure text, and the
					// server's description follows on a new line.
					String status = response.getStatus()==0?"兑换成功!":"兑换失败,券不可使用.";
					resultDialog.setMessage(status+"\n"+response.getDescription());
					resultDialog.show();
				} else {
					// A server-reported error gets a dialog with its message and code; unlike a
					// transport failure, the activity stays open until the user presses the
					// button.
					final AlertDialog resultDialog = new AlertDialog.Builder(this).create();
					resultDialog.setTitle("兑换失败");
					resultDialog.setButton(Dialog.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					String error = response.getErrMsg() + " 错误代码：" + response.getErrCode();
					resultDialog.setMessage(error);
					resultDialog.show();
				}
			} else {
				// A transport failure closes the activity straight after the toast, with no
				// dialog.
				showToast("通讯错误：" + consumptionTask.getErrMsg());
				finish();
			}
			break;
		}
	}

	/**
	 * The coupon code is the only input the task gets; the wait dialog stays up until
	 * onTaskFinished removes it.
	 */
	private void doConsumptionTask(String code) {
		FM_Task task = new FM_Task();
		task.code=code;
		this.showDialog(DIALOG_PLEASE_WAIT);
		runBaseTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {
			// The coupon is captured as final so the confirm listener can read its code after this
			// method returns.
			final FL_coupon coupon = adapter.getItem(position);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("询问");
			dialog.setButton(Dialog.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doConsumptionTask(coupon.getCode());
						}
					});
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// The confirm text puts the coupon description on its own line after "您确定使用此兑换券".
			dialog.setMessage(String.format(Locale.ENGLISH, "您确定使用此兑换券\n %s ？",
					coupon.getDescription()));
			dialog.show();
		}
	}

	/**
	 * Adapter over the coupons of the scan response; rows share the activity's ImageFetcher passed
	 * in the constructor.
	 */
	public class PrizeListAdapter extends BaseAdapter {
		public ArrayList<FL_coupon> mDataset;
		private ImageFetcher mImageFetcher;
		
		public PrizeListAdapter(ImageFetcher imageFetcher){
			mImageFetcher = imageFetcher;
		}

		public void setDataset(ArrayList<FL_coupon> couponList) {
			this.mDataset = couponList;
		}

		@Override
		public int getCount() {
			// A null coupon list reports 0 rows, so the list shows empty.
			return mDataset == null ? 0 : mDataset.size();
		}

		@Override
		public FL_coupon getItem(int position) {
			// Assumes a dataset is set and position is in range, as it is for positions the
			// ListView passes.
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
			// ViewHolder rides in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_consumption, parent, false);
				holder = new ViewHolder();
				holder.img_article = (ImageView) convertView.findViewById(R.id.img_article);
				holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
				holder.text_summary = (TextView) convertView.findViewById(R.id.text_summary);
				holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FL_coupon coupon = getItem(position);
			// The image loads from the coupon's image value into the row, with img_default as the
			// placeholder resource.
			mImageFetcher.smoothLoadImage(coupon.getImage(), holder.img_article,R.drawable.img_default);
			// Only the image and title are filled per row; the summary and date views found above
			// are left as inflated.
			holder.text_title.setText(coupon.getDescription());
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView img_article;
		TextView text_title;
		TextView text_summary;
		TextView text_date;
	}

}

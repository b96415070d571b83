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
import com.peldavik.module.core.model.FL_ScanCompleteResponse;
import com.peldavik.module.core.model.FL_coupon;
import com.peldavik.module.core.model.FM_Response;
import com.peldavik.module.core.task.FM_Task;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the coupons carried in the scan result and redeems the one the user confirms through an
 * FM_Task.
 */
public class ConsumptionActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * This is BindStoreActivity's simple name, not this class's, so the launching side must put
	 * the FL_ScanCompleteResponse extra under "BindStoreActivity".
	 */
	public final static String TAG = BindStoreActivity.class.getSimpleName();
	private PrizeListAdapter adapter;
	private ListView lv_storelist;
	private ImageFetcher mImageFetcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		initTitlebar("请选择兑换项");

		// The fetcher is created before Init because the adapter built there holds it for loading
		// row images.
		mImageFetcher = UIUtils.getImageFetcher(this);
		mImageFetcher.setImageFadeIn(true);

		Init();
	}

	private void Init() {
		findViews();
		Intent data = getIntent();
		FL_ScanCompleteResponse sc_response = (FL_ScanCompleteResponse) data.getSerializableExtra(TAG);
		if (adapter == null) {
			adapter = new PrizeListAdapter(mImageFetcher);
		}
		adapter.setDataset(sc_response.getCoupons());
		adapter.notifyDataSetChanged();
		lv_storelist.setAdapter(adapter);
	}

	private void findViews() {
		// The list id is lv_branchstorelist, so the activity_consumption layout must define a view
		// with that id.
		lv_storelist = (ListView) this.findViewById(R.id.lv_branchstorelist);
		lv_storelist.setOnItemClickListener(this);
	}

	@Override
	public void onTaskFinished(Object result) {
		super.onTaskFinished(result);
		BaseTask task = (BaseTask) result;
		switch (task.getTaskId()) {
		// Only task id 34 is handled; dialog 1000 is the progress dialog started in
		// doConsumptionTask.
		case 34:
			this.removeDialog(1000);
			FM_Task rs_task = (FM_Task) task;
			if (rs_task.isResultOK()) {
				FM_Response response = rs_task.Response;
				if (!response.HasError()) {
					// Unlike the other outcomes, a reply without error keeps the activity open
					// until the user presses the dialog button, which then finishes it.
					final AlertDialog dialogDuijiang = new AlertDialog.Builder(this).create();
					dialogDuijiang.setTitle("提示");
					dialogDuijiang.setButton(Dialog.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					// A reply without error can still report a refused coupon: status 0 means
					// redeemed, any other value means the coupon cannot be used.
					String strStatus = response.getStatus()==0?"兑换成功!":"兑换失败,券不可使用.";
					dialogDuijiang.setMessage(strStatus+"\n"+response.getDescription());
					dialogDuijiang.show();
				} else {
					final AlertDialog dialogDuijiang = new AlertDialog.Builder(this).create();
					dialogDuijiang.setTitle("兑换失败");
					dialogDuijiang.setButton(Dialog.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					String strStatus = response.getErrMsg() + " 错误代码：" + response.getErrCode();
					dialogDuijiang.setMessage(strStatus);
					dialogDuijiang.show();
				}
			} else {
				// A failed exchange with the server is reported as a toast and the screen closes
				// at once, with no dialog.
				showToast("通讯错误：" + rs_task.getErrMsg());
				finish();
			}
			break;
		}
	}

	private void doConsumptionTask(String code) {
		FM_Task task = new FM_Task();
		task.code=code;
		this.showDialog(1000);
		runBaseTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {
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
			dialog.setMessage(String.format(Locale.ENGLISH, "您确定使用此兑换券\n %s ？",
					coupon.getDescription()));
			dialog.show();
		}
	}

	public class PrizeListAdapter extends BaseAdapter {
		public ArrayList<FL_coupon> mDataset;
		private ImageFetcher mImageFetcher;
		
		public PrizeListAdapter(ImageFetcher imageFetcher){
			mImageFetcher = imageFetcher;
		}

		public void setDataset(ArrayList<FL_coupon> storeList) {
			this.mDataset = storeList;
		}

		@Override
		public int getCount() {
			return mDataset == null ? 0 : mDataset.size();
		}

		@Override
		public FL_coupon getItem(int position) {
			return mDataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows return id 0, so items must be identified by position.
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			if (converView == null) {
				converView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_consumption, parent, false);
				holder = new ViewHolder();
				holder.img_article = (ImageView) converView.findViewById(R.id.img_article);
				holder.text_title = (TextView) converView.findViewById(R.id.text_title);
				holder.text_summary = (TextView) converView.findViewById(R.id.text_summary);
				holder.text_date = (TextView) converView.findViewById(R.id.text_date);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			FL_coupon coupon = getItem(position);
			// R.drawable.img_default is passed as the placeholder image while the coupon image
			// loads.
			mImageFetcher.smoothLoadImage(coupon.getImage(), holder.img_article,R.drawable.img_default);
			// Only the image and title are filled in; text_summary and text_date keep whatever the
			// layout or a recycled row left in them.
			holder.text_title.setText(coupon.getDescription());
			return converView;
		}

	}

	private static class ViewHolder {
		ImageView img_article;
		TextView text_title;
		TextView text_summary;
		TextView text_date;
	}

}

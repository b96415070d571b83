/*
 * Runs the order confirmation screen for one Product passed in the launching intent. Users who are
 * not logged in go to sign-in, and the screen closes before any views are bound. Taps change the
 * quantity, open the address picker or submit the order. The order is sent as an asynchronous
 * task, and its result in onTaskFinished opens either a payment screen or a zero-amount screen.
 */
package com.zenmerex.smartcode.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.promotion.task.PromotionPostOrderTask;
import com.peldavik.module.settings.SignInByMobileActivity;
import com.peldavik.module.settings.address.AddressListActivity;
import com.peldavik.module.settings.address.model.AddressData;
import com.peldavik.module.settings.address.model.ItemAddress;

public class PostOrderActivity extends CommonBaseActivity {
	/**
	 * Also serves as the intent extra key under which gotoActivity stores the Product and init
	 * reads it back.
	 */
	public static final String TAG=PostOrderActivity.class.getSimpleName();

	private TextView text_productname;
	private TextView text_price;
	private TextView text_num;
	private TextView text_totalprice;
	/**
	 * Injected by ViewUtils, then looked up again in init, so both paths point at the same view.
	 */
	@ViewInject(R.id.text_addr) private TextView text_addr;
	@ViewInject(R.id.ll_addr) private View ll_addr;

	private Product mProduct=null;
	
	/**
	 * The product must be Serializable because it travels as an intent extra.
	 */
	public static void gotoActivity(Context activity,Product product) {
		Intent intent=new Intent();
		intent.setClass(activity, PostOrderActivity.class); 
		intent.putExtra(TAG, product);
		activity.startActivity(intent); 
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postorder);
		ViewUtils.inject(this);
		
		initTitlebar("提交订单");
		// Returning before init leaves mProduct null, so none of the click handlers can run for
		// this instance.
		if(!mAppPreference.isLogin()){
			SignInByMobileActivity.gotoActivity(this);
			finish();
			return;
		}
		init();
	}
	
	@Override
	public void onClick(View v) {
		// The quantity is read back from the displayed text; if parsing fails, it stays 1 and the
		// error is logged.
		int num=1;
		try{
			num=Integer.parseInt(text_num.getText().toString());
		}catch(Exception e){
			LogUtil.e(TAG, e.getMessage());
		}
		if (v.getId()==R.id.btn_postorder) {
			if(mProduct.hasDeliveryAddress()){
				if(!mProduct.hasSetAddress()){
					showToast("请先设置配送地址");
					return;
				}
			}
			performPostOrder(mProduct);
		}else if(v.getId()==R.id.text_add){
			// The check is against the next value: with maxnum 3 and num 3, canBuy(4) is false and
			// only the limit toast shows.
			if(mProduct.canBuy(num+1)){
				mProduct.num=num+1;
				text_num.setText(""+mProduct.num);
			}else{
				showToast("最大可以购买数量为："+mProduct.maxnum);
			}
			// The total is refreshed even when the increment was refused, e.g. price "12.5" and
			// num 2 show "25.0".
			text_totalprice.setText(""+Double.parseDouble(mProduct.price)*mProduct.num);
		}else if(v.getId()==R.id.text_inc){
			// Decrementing stops at 1: num 1 stays 1, and num 3 becomes 2.
			if(num>=2){
				mProduct.num=num-1;
			}else{
				mProduct.num=1;
			}
			text_num.setText(""+mProduct.num);
			text_totalprice.setText(""+Double.parseDouble(mProduct.price)*mProduct.num);
		}else if(v.getId()==R.id.text_addr){
			if(mProduct.hasDeliveryAddress()){
				if(!mProduct.hasSetAddress()){
					Intent intent=new Intent();	
					intent.setClass(this,AddressListActivity.class);
					intent.putExtra(AddressListActivity.TAG, "1");
					// Request code 999 must match the check in onActivityResult.
					startActivityForResult(intent, 999);
				}
			}
		}
		// The base class handles its own views after this dispatch, e.g. the title bar.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or other request codes leave the current address untouched.
		if(resultCode==RESULT_OK&&requestCode==999){
			ItemAddress addr=(ItemAddress)data.getSerializableExtra(AddressListActivity.TAG);
			mProduct.addr_name=addr.name;
			mProduct.addr_id=addr.id;
			mProduct.addr_tel=addr.tel;
			// As in the address list, a non-numeric code adds no region name before the street.
			mProduct.addr_detail=(StringUtils.isNumeric(addr.code)?AddressData.getCityNameByCode(Integer.parseInt(addr.code)):"")+addr.street;
			// Same name, tel and detail layout as init, so a picked address looks like a preloaded
			// one.
			text_addr.setText(String.format("%s    %s\n%s", mProduct.addr_name,mProduct.addr_tel,mProduct.addr_detail));
		}
	}
    
	/**
	 * Copies the product's id, quantity, order number and address id into the task; dialog 1000
	 * stays up until onTaskFinished removes it.
	 */
	private void performPostOrder(Product product) {
		PromotionPostOrderTask task = new PromotionPostOrderTask();
		task.gbid=product.gbid;
        task.num=product.num;
        task.orderno=product.orderno;
        task.addrid=product.addr_id;
        showDialog(1000);
		runBaseTask(task, this);	
	}
	
	@Override
	public void onTaskFinished(Object object) {
		super.onTaskFinished(object);
		final BaseTask baseTask = (BaseTask) object;
		removeDialog(1000);
		// Task id 37 is the one the post-order task reports; other finished tasks fall through
		// with no action.
		switch (baseTask.getTaskId())
		{
			// post order task
			case 37:
			{
				PromotionPostOrderTask task = (PromotionPostOrderTask) baseTask;
				if (task.isResultOK()) {
					if (!task.mResponse.HasError())
					{
						Intent intent=new Intent();	
						// A total fee below one cent, e.g. "0.00", skips payment and opens
						// Yuan0Activity without the response; anything larger hands the response
						// to OrderPayActivity.
						if(0.01>Double.parseDouble(task.mResponse.totalfee)){
							intent.setClass(this, Yuan0Activity.class);	
						}else{
							intent.setClass(this, OrderPayActivity.class);	
							intent.putExtra(OrderPayActivity.TAG, task.mResponse);	
						}
						startActivity(intent);
						// Finishing keeps Back from returning to an order that was already
						// submitted.
						finish();
					}else{
						// The server answered but rejected the order, so its message and code are
						// shown for 5000 ms.
						showToast(task.mResponse.getErrMsg()+" 错误代码："+task.mResponse.getErrCode(), 5000);
					}
				} else {
					// The request itself failed, so no response fields are read.
					showToast("通讯错误:" + task.getErrMsg());
				}
			}
			break;
		}
	}
	
	private void init(){
		findViewById(R.id.btn_postorder).setOnClickListener(this);
		findViewById(R.id.text_add).setOnClickListener(this);
		findViewById(R.id.text_inc).setOnClickListener(this);
		text_addr=(TextView)findViewById(R.id.text_addr);
		findViewById(R.id.text_addr).setOnClickListener(this);
		text_productname=(TextView)findViewById(R.id.text_productname);
		text_price=(TextView)findViewById(R.id.text_price);
		text_num=(TextView)findViewById(R.id.text_num);
		text_totalprice=(TextView)findViewById(R.id.text_totalprice);
		// Must run before any handler, since every click path dereferences mProduct.
		mProduct=(Product)getIntent().getSerializableExtra(TAG);
		
		text_productname.setText(mProduct.subject);
		text_price.setText(mProduct.price);
		text_num.setText(""+mProduct.num);
		text_totalprice.setText(""+Double.parseDouble(mProduct.price)*mProduct.num);
		// An address id of "0" hides the whole address row, while an empty id shows the prompt to
		// set one.
		if(mProduct.hasDeliveryAddress()){
			if(mProduct.hasSetAddress()){
				text_addr.setText(String.format("%s    %s\n%s", mProduct.addr_name,mProduct.addr_tel,mProduct.addr_detail));	
			}else{
				text_addr.setText("请先设置配送地址");	
			}
		}else{
			ll_addr.setVisibility(View.GONE);
		}
	}

}

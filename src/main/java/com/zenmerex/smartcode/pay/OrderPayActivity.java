/*
 * Shows a confirmed order and pays it by one of three routes chosen with a radio group: a signed
 * order string handed to a secure-pay client whose result returns through mHandler, a web page
 * opened in a browser activity, or a WeChat prepay fetched by a background task and then sent to
 * the WeChat app. mOrder, read from the launching intent in init, feeds every route. The api field
 * is set in weixinPay and read later by sendPayReq when the prepay task finishes, so that order of
 * calls must hold. A package-install receiver registered in onCreate and removed in onDestroy
 * retries the secure-pay route once its client package appears.
 */
package com.zenmerex.smartcode.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.pay.model.WxPrepayResponse;
import com.zenmerex.smartcode.pay.task.OrderPayTask;
import com.zenmerex.smartcode.pay.task.WeiXinOrderPayTask;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.promotion.model.PromotionPostOrderResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class OrderPayActivity extends CommonBaseActivity implements RadioGroup.OnCheckedChangeListener {
	public final static String TAG = OrderPayActivity.class.getSimpleName();

	// 界面参数
	private TextView text_productname, text_price, text_num, text_totalprice, text_money;
	private RadioGroup rg_paymode;

	private ProgressDialog mProgress = null;
	/**
	 * Order read from the launching intent under the key TAG; the text views and all three pay
	 * routes read it.
	 */
	private PromotionPostOrderResponse mOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.activity_orderpay);
		initTitlebar("订单确认");
		// 注册监听函数
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(mPackageInstallationListener, filter);
		init();
	}

	@Override
	public void onClick(View v) {
		// Clicks dispatch on the checked radio id; with none checked, only a toast is shown and no
		// payment starts.
		if (v.getId() == R.id.btn_payorder) {
			if (rg_paymode.getCheckedRadioButtonId() == R.id.rb_paymode_1) {
				performPay(mOrder);
			} else if (rg_paymode.getCheckedRadioButtonId() == R.id.rb_paymode_2) {
				wapPay(mOrder);
			} else if (rg_paymode.getCheckedRadioButtonId() == R.id.rb_paymode_3) {
				weixinPay(mOrder);
			} else {
				showToast("请选择一种支付方式");
			}
		}
		super.onClick(v);
	}
	
	/**
	 * Set by weixinPay and used later by sendPayReq, so a prepay result can only be sent after
	 * weixinPay has run in this activity.
	 */
	private IWXAPI api;
	/**
	 * 微信支付客户端支付
	 * @param order
	 */
	private void weixinPay(PromotionPostOrderResponse order) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if(api.registerApp("YOUR_WECHAT_APP_ID")){
			Log.d(TAG, "向微信注册app成功");
		}else{
			Log.e(TAG, "向微信注册app失败");
		}
		// 微信客户端支持支付的最低 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			showToast("当前版本不支持微信支付，请升级微信。");
		}else{
			// The prepay request runs asynchronously; its result arrives in onTaskFinished under
			// case 53, which passes it to sendPayReq.
			WeiXinOrderPayTask task = new WeiXinOrderPayTask();
			task.orderno = order.orderno;
			runBaseTask(task, this);
		}
	}

	/**
	 * Wap版本支付
	 * @param order
	 */
	private void wapPay(PromotionPostOrderResponse order) {
		OrderPayTask task = new OrderPayTask();
		task.orderno = order.orderno;
		// The order number set on the task goes into the URL; this activity finishes right away
		// because the payment continues in the browser page.
		String url = task.createUrlParams();
		BizUtil.showWebBroserActivity(this, "支付", url, "", "", false, false);
		finish();
	}
	
	/**
	 * Copies each prepay field from the server response into a PayReq unchanged and hands it to
	 * the WeChat app through api.
	 */
	private void sendPayReq(WxPrepayResponse result) {
		PayReq req = new PayReq();
		req.appId = result.appid;
		req.partnerId = result.partnerid;
		req.prepayId = result.prepayid;
		req.nonceStr = result.noncestr;
		req.timeStamp = result.timestamp;
		req.packageValue = result.packageValue;
		req.sign = result.sign;
		api.sendReq(req);
	}

	/**
	 * 任务执行结束
	 */
	@Override
	public void onTaskFinished(Object object) {
		super.onTaskFinished(object);
		BaseTask baseTask = (BaseTask) object;
		// Each case casts to the task class it expects, so a task id must belong to only that
		// class. A transport failure and a server-reported error get separate toasts; a successful
		// case 38 shows nothing.
		switch (baseTask.getTaskId()) {
		case 38:
			OrderPayTask payTask = (OrderPayTask) baseTask;
			if (payTask.isResultOK()) {
				if (payTask.mResponse.HasError()) {
					showToast(payTask.mResponse.getErrMsg() + " 错误代码：" + payTask.mResponse.getErrCode(), 5000);
				}
			} else {
				showToast("通讯错误:" + payTask.getErrMsg());
			}
			break;
		case 53:
			WeiXinOrderPayTask wxPayTask = (WeiXinOrderPayTask) baseTask;
			if (wxPayTask.isResultOK()) {
				if (!wxPayTask.mResponse.HasError()) {
					sendPayReq(wxPayTask.mResponse);
				} else {
					showToast(wxPayTask.mResponse.getErrMsg() + " 错误代码：" + wxPayTask.mResponse.getErrCode(), 5000);
				}
			} else {
				showToast("通讯错误:" + wxPayTask.getErrMsg());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化相关信息
	 */
	private void init() {
		mOrder = (PromotionPostOrderResponse) this.getIntent().getSerializableExtra(TAG);
		findViewById(R.id.btn_payorder).setOnClickListener(this);
		rg_paymode = (RadioGroup) findViewById(R.id.rg_paymode);
		rg_paymode.setOnCheckedChangeListener(this);
		text_productname = (TextView) findViewById(R.id.text_productname);
		text_price = (TextView) findViewById(R.id.text_price);
		text_num = (TextView) findViewById(R.id.text_num);
		text_totalprice = (TextView) findViewById(R.id.text_totalprice);
		text_money = (TextView) findViewById(R.id.text_money);

		text_productname.setText(mOrder.title);
		text_price.setText(mOrder.price);
		text_num.setText(mOrder.num);
		text_totalprice.setText(mOrder.totalfee);
		text_money.setText(mOrder.totalfee);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 1 is the one posted by MobileSecurePayer.pay in performPay, carrying the
				// result string.
				String ret = (String) msg.obj;
				Log.e(TAG, ret);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, ret);

					// 解析交易状态码并校验返回数据的签名
					try {
						// For ret = resultStatus={9000};memo={...}, the start is 0 + 14 = 14 and
						// the end is the index of "};memo=", 18, giving "9000". If the end marker
						// is missing, indexOf returns -1, substring throws, and the catch below
						// shows the raw string instead.
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += "resultStatus={".length();
						int imemoEnd = ret.indexOf("};memo=");
						String tradeStatus = ret.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(ret);
						// A checkSign result of 1 is treated as a signature failure and takes
						// precedence over the trade status.
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(OrderPayActivity.this, "提示", getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							if (tradeStatus.equals("9000")) {
								BaseHelper.showDialog(OrderPayActivity.this, "提示", "支付成功。交易状态码：" + tradeStatus,
										R.drawable.info);
							} else {
								BaseHelper.showDialog(OrderPayActivity.this, "提示", "支付失败。交易状态码:" + tradeStatus,
										R.drawable.info);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(OrderPayActivity.this, "提示", ret, R.drawable.info);
					}
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds key="value" pairs joined by &, with values inserted as they are; this exact string is
	 * what performPay signs.
	 */
	String getOrderInfo(PromotionPostOrderResponse order) {
		String strOrderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + getOutTradeNo(order) + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + order.title + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + order.title + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + order.totalfee + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + order.notify_url + "\"";
		return strOrderInfo;
	}

	String getOutTradeNo(PromotionPostOrderResponse order) {
		return order.orderno;
	}

	String sign(String signType, String content) {
		return Rsa.sign(content,
				"YOUR_RSA_PRIVATE_KEY");
	}

	String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	String getCharset() {
		return "charset=" + "\"" + "utf-8" + "\"";
	}


	/**
	 * PERFORM PAY. 
	 * 
	 * @param order 支付订单
	 */
	private void performPay(PromotionPostOrderResponse order) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		// Without the client, payment stops here with no message; the package receiver retries it
		// once the client is installed.
		if (!isMobile_spExist) {
			return;
		}
		try {
			// prepare the order info.
			String orderInfo = getOrderInfo(order);

			String signType = getSignType();
			// Only the order string is signed; the signature and sign type are appended
			// afterwards, so they are not part of the signed content.
			String strsign = sign(signType, orderInfo);
			Log.v("sign:", strsign);
			strsign = URLEncoder.encode(strsign, "UTF-8");

			// 仅需对sign 做URL编码
			orderInfo += "&sign=" + "\"" + strsign + "\"" + "&" + getSignType();

			Log.v("orderInfo:", orderInfo);
			MobileSecurePayer msp = new MobileSecurePayer();
			// The result comes back later to mHandler as message 1. The progress dialog is shown
			// only if the request was accepted, and closing any earlier one first keeps mProgress
			// pointing at the single visible dialog.
			boolean bRet = msp.pay(orderInfo, mHandler, 1, this);
			if (bRet) {
				// show the progress bar to indicate that we have started
				// paying.
				closeProgress();
				mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
			}
		} catch (Exception ex) {
			Toast.makeText(OrderPayActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * the definition of dialog listener, which will be invoked when the dialog
	 * is canceled.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Cancelling a dialog is forwarded to the activity as a back key press.
		 */
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				// Clearing the reference lets a later call skip the dismiss.
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mPackageInstallationListener);
		Log.v(TAG, "onDestroy");
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires only for the install of that one package and only once an order has been
			// loaded.
			if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app") && mOrder != null) {
				performPay(mOrder);
			}
		}
	};

	/**
	 * when we are trying to pay with mobileClient. the RadioGroup.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Selecting the first mode runs the client detection right away, before the pay button is
		// pressed.
		if (checkedId == R.id.rb_paymode_1) {
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
			mspHelper.detectMobile_sp();
		}
	}
}

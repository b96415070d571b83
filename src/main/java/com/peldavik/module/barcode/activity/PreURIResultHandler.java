/*
 * Handles a scanned QR code whose raw text is a URL. If BizUtil accepts it as a service URL, its
 * "code" query parameter is read, and the number before the first comma picks one of four server
 * tasks; any other text goes to the parent handler's default display. Each task is started through
 * the host IBarcodeParseActivity with this object as listener, and a wait dialog is shown just
 * before the run. onTaskFinished switches on the task ID, removes that dialog, and either opens
 * the next screen or reports the outcome in a toast or dialog. The static SMS flag and its
 * timestamp are shared by every instance.
 */
package com.peldavik.module.barcode.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Toast;

import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.ePortalApplication;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.core.TaskListener;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.framework.utils.ToolUtil;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.model.FI_ScanCompleteResponse;
import com.peldavik.module.core.model.FK_ScanCompleteResponse;
import com.peldavik.module.core.model.FL_ScanCompleteResponse;
import com.peldavik.module.core.model.ScanCompleteResponse;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.core.task.FI_ScanCompleteTask;
import com.peldavik.module.core.task.FK_ScanCompleteTask;
import com.peldavik.module.core.task.FL_ScanCompleteTask;
import com.peldavik.module.core.task.ScanCompleteTask;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.IBarcodeParseActivity;
import com.peldavik.module.scanning.BindStoreActivity;
import com.peldavik.module.scanning.ConsumptionActivity;
import com.peldavik.module.scanning.WinnerActivity;
import com.peldavik.module.settings.SignInByMobileActivity;

public final class PreURIResultHandler extends PreResultHandler implements TaskListener {

	private static final long serialVersionUID = 686515423064393822L;
	// 是否启动短信设置
	public static boolean enableSMS = false;
	private static long enableSMSTime = 0;

	private static final String[] SECURE_PROTOCOLS = { "otpauth:" };
	private static final String TAG = PreURIResultHandler.class.getSimpleName();
	private String qrCode = "";

	/**
	 * Fields used below but not declared here, such as rawResult, record and
	 * mIBarcodeParseActivity, come from PreResultHandler through this super call.
	 */
	PreURIResultHandler(IBarcodeParseActivity iBarcodeParseActivity,
			ParsedResult result, Result rawResult) {
		super(iBarcodeParseActivity, result, rawResult);
	}

	// 始终返回 false，短信验证流程不启用
	public static boolean isEnableSMS() {
		return false;
	}

	/**
	 * Sets the flag shared by all instances and stamps enableSMSTime with
	 * SystemClock.uptimeMillis, which counts milliseconds since boot and excludes deep sleep.
	 */
	public static void setEnableSMS(boolean enableSMS) {
		PreURIResultHandler.enableSMS = enableSMS;
		enableSMSTime = SystemClock.uptimeMillis();
	}

	@Override
	public void showActivity() {
		// Uses the raw decoded text rather than the ParsedResult, so the full URL and its query
		// string reach handleQrCode.
		handleQrCode(rawResult.getText());
	}

	protected void handleQrCode(String qrContent) {
		if (BizUtil.IsServiceWhiteUrl(qrContent)) {
			// For a URL ending in "?code=3,abc" this stores "3,abc", and getCodeType later reads
			// its type as 3.
			qrCode = ToolUtil.getParamsFromUrl(qrContent).get("code");
			LogUtil.i(TAG, "识别成功:" + qrCode);
			// 上传数据到服务器

			doSendScanMsg(qrCode);
		} else {
			LogUtil.i(TAG, "非示例系统的二维码！");
			// The argument is not used; the parent's showActivity handles the code from its own
			// rawResult.
			showOtherQrcodeActivity(qrContent);
		}
	}

	/**
	 * Only the confirm button of the type 3 dialog calls this. On the SMS branch the code is
	 * formatted into AppConfig.SMS_TEXT_PREFIX and the messaging app is opened instead of running
	 * the task.
	 */
	private void redeemVoucher(final String code) {
		FK_ScanCompleteTask task = new FK_ScanCompleteTask();
		task.code = code;
		if (isEnableSMS()) {
			LogUtil.i(TAG, "走发送短信的流程");
			sendSms(AppConfig.SMS_PHONE,
					String.format(AppConfig.SMS_TEXT_PREFIX, code));
		} else {
			// The FK case in onTaskFinished removes this dialog.
			mIBarcodeParseActivity.showWaitDialog();
			mIBarcodeParseActivity.runBaseTask(task, this);
		}
	}

	/**
	 * Dispatch by code type: 2 runs FI_ScanCompleteTask, 4 runs FL_ScanCompleteTask, and 3 asks
	 * for confirmation, then runs redeemVoucher. Each of these three first requires a login. Any
	 * other value, including -1, runs ScanCompleteTask with no login check. getCodeType parses the
	 * code again for each comparison.
	 */
	private void doSendScanMsg(final String code) {
		if (getCodeType(code) == 2) {
			// When the user is not logged in, a toast is shown and the sign-in screen opens. The
			// scan is then dropped, so the user has to scan again after signing in.
			if (!ePortalApplication.getContext().mAppPreference.isLogin()) {
				Toast.makeText(mIBarcodeParseActivity.getMainActivity(),
						"绑定企业用户，请先登录，然后再重新扫码绑定。", Toast.LENGTH_LONG)
						.show();
				SignInByMobileActivity.gotoActivity(mIBarcodeParseActivity
						.getMainActivity());
			}else{
			FI_ScanCompleteTask task = new FI_ScanCompleteTask();
			task.code = code;
			mIBarcodeParseActivity.showWaitDialog();
			mIBarcodeParseActivity.runBaseTask(task, this);
			}
		} else if (getCodeType(code) == 3) {
			if (!ePortalApplication.getContext().mAppPreference.isLogin()) {
				Toast.makeText(mIBarcodeParseActivity.getMainActivity(),
						"兑换奖券操作，企业员工请先登录，然后再重新扫码兑换。",
						Toast.LENGTH_LONG).show();
				SignInByMobileActivity.gotoActivity(mIBarcodeParseActivity
						.getMainActivity());
			} else {
				// The confirm label sits on BUTTON_NEGATIVE and the cancel label on
				// BUTTON_POSITIVE. Only the negative button starts the redemption; the positive
				// button just closes the dialog.
				AlertDialog voucherDialog = new AlertDialog.Builder(
						mIBarcodeParseActivity.getMainActivity()).create();
				voucherDialog.setTitle("询问");
				voucherDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								redeemVoucher(code);
							}
						});
				voucherDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				voucherDialog
						.setMessage("确定要使用此兑换券吗？");
				voucherDialog.show();
			}
		} else if (getCodeType(code) == 4) {
			if (!ePortalApplication.getContext().mAppPreference.isLogin()) {
				Toast.makeText(mIBarcodeParseActivity.getMainActivity(),
						"兑换奖券，请先登录，然后再重新扫码兑换。",
						Toast.LENGTH_LONG).show();
				SignInByMobileActivity.gotoActivity(mIBarcodeParseActivity
						.getMainActivity());
			} else {
				FL_ScanCompleteTask task = new FL_ScanCompleteTask();
				task.code = code;
				mIBarcodeParseActivity.showWaitDialog();
				mIBarcodeParseActivity.runBaseTask(task, this);
			}

		} else {
			// Default path for codes whose first field is not a known type.
			ScanCompleteTask task = new ScanCompleteTask();
			task.code = code;
			mIBarcodeParseActivity.showWaitDialog();
			mIBarcodeParseActivity.runBaseTask(task, this);
		}

	}

	/**
	 * Reads the leading comma-separated field as the code type, e.g. "3,abc" gives 3 and "abc"
	 * gives -1. A non-numeric first field, or a number too large for an int, yields -1, which
	 * doSendScanMsg sends down the plain ScanCompleteTask path. Note that String.split always
	 * returns at least one element, so the length check always passes.
	 */
	private int getCodeType(String code) {
		String codeTypeText;
		int codeType = -1;
		String[] codeList = code.split(",");
		if (codeList.length >= 1) {
			codeTypeText = codeList[0];
			if (StringUtils.isNumeric(codeTypeText)) {
				try {
					codeType = Integer.valueOf(codeTypeText);
				} catch (NumberFormatException e) {
					// more digits than an int holds: no known type
				}
			}
		}
		return codeType;
	}

	private void sendSms(String number, String message) {
		// A "smsto:" URI viewed with ACTION_VIEW opens a messaging app with the recipient filled
		// in. The "sms_body" extra supplies the text, and the user still sends it by hand.
		Uri uri = Uri.parse("smsto:" + number);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", message);
		launchIntent(sendIntent);
	}

	private void showOtherQrcodeActivity(String qrcode) {
		super.showActivity();
	}

	/**
	 * The whole response travels as an extra under SCAN_COMPLETE_RES. putExtra only compiles here
	 * because ScanCompleteResponse is Serializable or Parcelable.
	 */
	private void showWinnerActivity(ScanCompleteResponse response) {
		Intent intent = new Intent();
		intent.putExtra(CoreActivityConst.SCAN_COMPLETE_RES, response);
		intent.setClass(mIBarcodeParseActivity.getMainActivity(),
				WinnerActivity.class);
		launchIntent(intent);
	}

	/**
	 * The inherited record gets the resource URL, title and image and is saved through
	 * ScanRecord.appendRecordToDB before any navigation, so a scan is recorded whether it wins or
	 * not. A non-empty needLogin text is only shown as a toast and does not stop the flow.
	 */
	protected void handleResponse(ScanCompleteResponse response) {
		record.setSm_url(response.getSmResource().getUrl());
		record.setSm_title(response.getSmResource().getTitle());
		record.setSm_thumb(response.getSmResource().getImage());
		ScanRecord.appendRecordToDB(record);
		if (!StringUtils.isEmpty(response.getNeedLogin())) {
			mIBarcodeParseActivity.showToast(response.getNeedLogin());
		}
		if (response.getIswin()) {
			showWinnerActivity(response);
		} else {
			BizUtil.showWebBroserActivity(
					mIBarcodeParseActivity.getMainActivity(), "", response
							.getSmResource().getUrl(), response
							.getSmResource().getTitle(), response
							.getSmResource().getImage(), false, true);

		}

	}

	/**
	 * The wait dialog is shown before runBaseTask, so the start and progress callbacks have
	 * nothing to do.
	 */
	@Override
	public void onTaskStart(Object object) {

	}

	@Override
	public void onTaskUpdate(Object object, Integer[] values) {

	}

	@Override
	public void onTaskFinished(Object obj) {
		// Each known case removes the wait dialog first and casts to its own task class, which
		// relies on each task ID belonging to exactly one task class.
		BaseTask baseTask = (BaseTask) obj;
		switch (baseTask.getTaskId()) {
		case TaskID.TASK_SCAN_COMPLETE: {
			mIBarcodeParseActivity.removeWaitDialog();
			ScanCompleteTask task = (ScanCompleteTask) baseTask;
			ScanCompleteResponse response = task.scanCompleteResponse;

			// isResultOK covers the task's own outcome and HasError covers an error reported by
			// the server. When the task itself fails, this case shows no message; it only removes
			// the wait dialog.
			if (task.isResultOK()) {
				if (!response.HasError()) {
					handleResponse(response);
				} else {
					mIBarcodeParseActivity.showToast(response.getErrMsg()
							+ " 错误代码：" + response.getErrCode());
				}

			}
			break;
		}
		case TaskID.TASK_SCAN_COMPLETE_FI: {
			mIBarcodeParseActivity.removeWaitDialog();
			final FI_ScanCompleteTask task = (FI_ScanCompleteTask) baseTask;
			FI_ScanCompleteResponse response = task.response;
			if (task.isResultOK()) {
				if (!response.HasError()) {
					Intent intent = new Intent();
					// BindStoreActivity.TAG doubles as the extra key, so the receiving screen
					// reads the response under that same key.
					intent.putExtra(BindStoreActivity.TAG, response);
					intent.setClass(mIBarcodeParseActivity.getMainActivity(),
							BindStoreActivity.class);
					launchIntent(intent);
				} else {
					mIBarcodeParseActivity.showToast(response.getErrMsg()
							+ " 错误代码：" + response.getErrCode());
				}

			}
			break;
		}
		case TaskID.TASK_SCAN_COMPLETE_FL: {
			mIBarcodeParseActivity.removeWaitDialog();
			final FL_ScanCompleteTask task = (FL_ScanCompleteTask) baseTask;
			FL_ScanCompleteResponse response = task.response;
			if (task.isResultOK()) {
				if (!response.HasError()) {
					Intent intent = new Intent();
					// ConsumptionActivity.TAG serves as the key for the response extra in the same
					// way.
					intent.putExtra(ConsumptionActivity.TAG, response);
					intent.setClass(mIBarcodeParseActivity.getMainActivity(),
							ConsumptionActivity.class);
					launchIntent(intent);
				} else {
					mIBarcodeParseActivity.showToast(response.getErrMsg()
							+ " 错误代码：" + response.getErrCode());
				}

			}
			break;
		}

		case TaskID.TASK_SCAN_COMPLETE_FK: {
			mIBarcodeParseActivity.removeWaitDialog();
			final FK_ScanCompleteTask task = (FK_ScanCompleteTask) baseTask;
			FK_ScanCompleteResponse response = task.response;

			if (task.isResultOK()) {
				if (!response.HasError()) {
					AlertDialog voucherDialog = new AlertDialog.Builder(
							mIBarcodeParseActivity.getMainActivity()).create();
					voucherDialog.setTitle("提示");
					voucherDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					String status = null;
					// A status of 0 gives the success text; any other value gives the failure
					// text. The server's message is appended on a new line, for example status 1
					// shows the failure text, "\n", then the message.
					if (response.getStatus() == 0) {
						status = "兑换成功!";
					} else {
						status = "兑换失败,券不可使用";
					}
					voucherDialog
							.setMessage(status + "\n" + response.getMessage());
					voucherDialog.show();
				} else {
					// A server-side error on redemption is shown as a dialog titled with a failure
					// heading, not as a toast, combining errMsg and errCode.
					AlertDialog voucherDialog = new AlertDialog.Builder(
							mIBarcodeParseActivity.getMainActivity()).create();
					voucherDialog.setTitle("兑换失败");
					voucherDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					String error = response.getErrMsg() + " 错误代码："
							+ response.getErrCode();
					voucherDialog.setMessage(error);
					voucherDialog.show();
				}

			} else {
				// A failed network call on a type 3 voucher offers to switch to SMS verification.
				// Choosing it calls setEnableSMS, but redeemVoucher checks isEnableSMS, which never
				// reads that flag, so the network path is still used.
				if (getCodeType(task.code) == 3) {
					AlertDialog dialogNetError = new AlertDialog.Builder(
							mIBarcodeParseActivity.getMainActivity()).create();
					dialogNetError.setTitle("兑换券验证模式设置");
					dialogNetError.setButton(
							DialogInterface.BUTTON_POSITIVE, "使用短信模式",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setEnableSMS(true);
								}
							});
					dialogNetError.setButton(
							DialogInterface.BUTTON_NEGATIVE, "使用网络模式",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialogNetError.setMessage("网络连接不可用，是否设置为短信验证模式？");
					dialogNetError.show();
				} else {
					// For other code types a failed task is reported in a toast with the task's
					// own error message.
					mIBarcodeParseActivity.showToast("通讯错误：" + task.getErrMsg());
				}
			}
			break;
		}
		}
	}

}

/*
 * Signs a user in with a mobile number and an SMS code in two steps: the get-code button checks
 * the number and runs GetVCodeTask, and the sign-in button runs LoginTask with the remembered
 * number and the typed code. Both tasks report back to onTaskFinished, which tells them apart by
 * task id and sends each through showError first. Only a login that passes both checks stores the
 * number, sets RESULT_OK and closes the screen.
 */
package com.peldavik.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.model.ResultResponse;
import com.peldavik.module.core.task.GetVCodeTask;
import com.peldavik.module.core.task.LoginTask;

/**
 * Sign-in by mobile: the mobile gets a code by SMS (zc), the mobile and the code sign in (zd). The
 * reply's certificate is kept by ErrorResponse; the stored mobile marks the user as signed in.
 */
public class SignInByMobileActivity extends CommonBaseActivity {
	private EditText mMobileEditText;
	private EditText mVCodeEditText;
	/**
	 * Set from the field on each get-code press, even when the number then fails the check;
	 * sign-in uses this value, not the field's current text.
	 */
	private String mMobile;

	public static void gotoActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SignInByMobileActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_mobile);
		initTitlebar(getString(R.string.signin_mobile));
		mMobileEditText = (EditText) findViewById(R.id.edit_mobile);
		mVCodeEditText = (EditText) findViewById(R.id.edit_vcode);
		findViewById(R.id.btn_get_vcode).setOnClickListener(this);
		findViewById(R.id.btn_signin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_vcode:
			mMobile = mMobileEditText.getText().toString().trim();
			// Exactly eleven digits with a leading 1 pass; a ten-digit number or one starting with
			// 2 only shows the invalid toast and sends nothing.
			if (!mMobile.matches("1\\d{10}")) {
				showToast(getString(R.string.signin_mobile_invalid));
				break;
			}
			GetVCodeTask vcodeTask = new GetVCodeTask();
			vcodeTask.mobile = mMobile;
			runBaseTask(vcodeTask, this);
			break;
		case R.id.btn_signin:
			String vcode = mVCodeEditText.getText().toString().trim();
			// Sign-in needs a number from an earlier get-code press and a non-empty typed code.
			if (StringUtils.isEmpty(mMobile) || StringUtils.isEmpty(vcode)) {
				showToast(getString(R.string.signin_vcode_first));
				break;
			}
			hideSoftKeyboard();
			// The wait dialog is removed in onTaskFinished whether the login fails or succeeds.
			showDialog(DIALOG_PLEASE_WAIT_IS_SIGNING);
			LoginTask loginTask = new LoginTask();
			loginTask.mobile = mMobile;
			loginTask.vcode = vcode;
			runBaseTask(loginTask, this);
			break;
		default:
			break;
		}
		// The base class still sees every click after the local handling.
		super.onClick(v);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		switch (baseTask.getTaskId()) {
		case TaskID.TASK_GETVCODE:
			// On any error the code field keeps its focus state and no sent toast is shown.
			if (showError(baseTask, ((GetVCodeTask) baseTask).mResponse))
				break;
			showToast(getString(R.string.signin_vcode_sent));
			mVCodeEditText.requestFocus();
			break;
		case TaskID.TASK_VERIFYCODE:
			removeDialog(DIALOG_PLEASE_WAIT_IS_SIGNING);
			if (showError(baseTask, ((LoginTask) baseTask).mResponse))
				break;
			mAppPreference.storeMobile(mMobile);
			showToast(getString(R.string.signin_ok));
			// Only a caller that started this screen for a result sees RESULT_OK; gotoActivity
			// uses startActivity and gets none.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/** Shows the network or server error of a reply; true when there was one. */
	private boolean showError(BaseTask task, ResultResponse response) {
		// The transport result is checked first; the reply's own error is read only when the task
		// itself succeeded.
		if (!task.isResultOK()) {
			showToast("通讯错误:" + task.getErrMsg());
			return true;
		}
		if (response.HasError()) {
			showToast(response.getErrMsg());
			return true;
		}
		return false;
	}
}

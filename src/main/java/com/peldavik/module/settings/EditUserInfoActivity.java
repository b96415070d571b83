/*
 * Lets the user edit their name and phone number. Both fields are prefilled from stored
 * preferences when the profile is complete. The submit button stores both values locally and
 * starts an EditUserInfoTask under a wait dialog. onTaskFinished then removes the dialog and
 * reports the result.
 */
package com.peldavik.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.core.TaskID;
import com.peldavik.module.core.task.EditUserInfoTask;

public class EditUserInfoActivity extends CommonBaseActivity {

	private static final String TAG = EditUserInfoActivity.class
			.getSimpleName();
	private Button mRegisterButton;
	private EditText mUserNameInputEditText;
	private EditText mPhoneInputEditText;

	private String mAccount;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edituserinfo);
		initTitlebar(getString(R.string.edit_userinfo));
		init();
	}

	private void init() {
		findViews();
		setListeners();
		if(mAppPreference.isFullInfo()){
			mUserNameInputEditText.setText(mAppPreference.getUserName());
			mPhoneInputEditText.setText(mAppPreference.getMobile());
		}
	}


	private void setListeners() {
		mRegisterButton.setOnClickListener(this);
	}


	private void findViews() {
		mUserNameInputEditText = (EditText) findViewById(R.id.register_layout_username_input_edittext);
		mPhoneInputEditText = (EditText) findViewById(R.id.register_layout_phone_input_edittext);
		mRegisterButton = (Button) findViewById(R.id.register_layout_register_button);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_layout_register_button:
		hideSoftKeyboard();
		mAccount = mUserNameInputEditText.getText().toString();
		mMobile = mPhoneInputEditText.getText().toString();
		doEditUserInfo();
		// The wait dialog stays up while the task runs and is removed in onTaskFinished.
		showDialog(DIALOG_PLEASE_WAIT);
			break;
		// Any other view id routed to this handler closes the screen.
		default:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * Both values are stored before the request is made, so they stay stored even if the request
	 * fails; only realname, read back from the preference, is set on the task.
	 */
	private void doEditUserInfo() {
		mAppPreference.storeUserName(mAccount);
		mAppPreference.storeMobile(mMobile);
		EditUserInfoTask task = new EditUserInfoTask();
		task.realname = mAppPreference.getUserName();
		runBaseTask(task, this);
	}
	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		removeDialog(DIALOG_PLEASE_WAIT);
		switch (baseTask.getTaskId()) {
		// Other task ids still remove the dialog but are otherwise ignored.
		case TaskID.TASK_EDIT_USERINFO:
			EditUserInfoTask editUserInfoTask = (EditUserInfoTask) baseTask;
			// Three outcomes: success shows a toast for five seconds and closes; a server-side
			// error shows its message and code and keeps the screen open for another try; a
			// communication failure shows a toast and closes.
			if (editUserInfoTask.isResultOK()) {
				if (!editUserInfoTask.editUserInfo.HasError()) {
					showToast("资料已提交。",
							5000);
					finish();
				} else {
					showToast(editUserInfoTask.editUserInfo
							.getErrMsg()
							+ " 错误代码："
							+ editUserInfoTask.editUserInfo
							.getErrCode(),
							5000);
				}
			} else {
				showToast("通讯错误:"
						+ editUserInfoTask.getErrMsg());
				finish();
			}
			break;
		default:
			break;
		}
	}
}

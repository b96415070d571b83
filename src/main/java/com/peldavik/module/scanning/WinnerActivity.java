/*
 * Shows the prize won from a scan and offers one next step depending on whether the user's profile
 * is complete. init reads the ScanCompleteResponse from the Intent, puts the prize name into the
 * message and makes exactly one of the two buttons visible. onClick either opens the prize history
 * list with the same response or opens the scan's resource page in a web view, and closes this
 * screen in both cases.
 */
package com.peldavik.module.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.model.ScanCompleteResponse;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;

public class WinnerActivity extends CommonBaseActivity {
	private TextView mRegister_success_message_textview;
	private Button winner_layout_edituserinfo_button;
	private Button winner_layout_btn_playVideo;
	/**
	 * Set in init before findViews and setListeners, which read the prize name from it; a missing
	 * extra makes those calls throw.
	 */
	private ScanCompleteResponse response=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winner);
		init();
	}
	private void init() {
		initTitlebar(getString(R.string.winner));
		this.response = (ScanCompleteResponse) getIntent().getSerializableExtra(CoreActivityConst.SCAN_COMPLETE_RES);
		
		findViews();
		setListeners();
		
		// With full user info only the play-video button shows; otherwise only the edit-user-info
		// button shows.
		if(mAppPreference.isFullInfo()){
			winner_layout_edituserinfo_button.setVisibility(View.GONE);
			winner_layout_btn_playVideo.setVisibility(View.VISIBLE);
		}
		else{
			winner_layout_edituserinfo_button.setVisibility(View.VISIBLE);
			winner_layout_btn_playVideo.setVisibility(View.GONE);
		}

	}
	/**
	 * Also fills the winner message, so it must run after findViews has bound the views.
	 */
	private void setListeners() {
		String prizeName = response.getSmPrize().getName();
		mRegister_success_message_textview.setText(getString(R.string.winner_message, prizeName));
		winner_layout_edituserinfo_button.setOnClickListener(this);
		winner_layout_btn_playVideo.setOnClickListener(this);
	}

	private void findViews() {
		mRegister_success_message_textview = (TextView) findViewById(R.id.register_success_message_textview);
		winner_layout_edituserinfo_button = (Button) findViewById(R.id.winner_layout_edituserinfo_button);
		winner_layout_btn_playVideo = (Button) findViewById(R.id.winner_layout_btn_playVideo);
	}

	/**
	 * 跳转到中奖记录列表界面
	 */
	private void showPrizeHistoryActivity() {
		Intent intent = new Intent();
		// The scan response is passed on under the same extra key it arrived with.
		intent.putExtra(CoreActivityConst.SCAN_COMPLETE_RES, response);
		intent.setClass(this, PrizeHistoryListActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// The edit-user-info button opens the prize history list, then closes this screen.
		if(v.getId() ==R.id.winner_layout_edituserinfo_button){
			showPrizeHistoryActivity(); 
			finish();
		}
		if(v.getId() ==R.id.winner_layout_btn_playVideo){
			showToast("中奖信息已存入『中奖记录』中，您可以稍后进 我的神码 中查看.");
			// The resource's URL, title and image are passed to the web view helper with an empty
			// second argument and the flags false and true.
			BizUtil.showWebBroserActivity(this,"", response.getSmResource().getUrl(), response.getSmResource().getTitle(),response.getSmResource().getImage(), false, true);
			finish();
		}
		// The framework's own click handling still runs for any view, including the two buttons
		// above.
		super.onClick(v);
	}
}

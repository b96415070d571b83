/*
 * Hosts two pages in a ViewPager, home and "My", with two tab buttons kept in step with the
 * swiping. It also starts the location listener and the AR update service, and stops them again
 * when it finishes. A click on a home tile goes to openBlock when the tile carries a block from
 * the home data, and to a fixed target by tile id when it does not. openTarget turns a target
 * string into a browser page or a screen intent. Scan results come back through onActivityResult,
 * which decodes an image or hands the result on to be shown.
 */
package com.peldavik.module.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.module.ar.model.ARInfo;
import com.peldavik.module.barcode.activity.PreResultHandler;
import com.peldavik.module.barcode.zxing.BarcodeImageDecodeActivity;
import com.peldavik.module.core.model.BlockInfo;
import com.peldavik.module.core.model.SubBlockInfo;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.core.util.IBarcodeParseActivity;
import com.peldavik.module.core.util.LBSListener_baidu;
import com.peldavik.module.service.ARUpdateServiceManager;

import java.util.ArrayList;

/**
 * The launcher and task root: hosts the home tab and the "My" tab, and starts what the app runs
 * in the background (the AR update service, the location listener).
 * A home tile opens its block's target: a URL in the browser, else a screen named relative to
 * com.peldavik.module ("news.CategoryActivity"); the scanners ("ar.", "barcode.") answer on 999.
 */
public class MainActivity extends BaseFragmentActivity implements IBarcodeParseActivity {

	/**
	 * Targets are class names relative to this package: "news.CategoryActivity" opens
	 * com.peldavik.module.news.CategoryActivity.
	 */
	private static final String	MODULE_PACKAGE	= "com.peldavik.module.";
	/**
	 * The camera scanner; it is the only target that is given the cached AR infos.
	 */
	private static final String	SCAN_TARGET		= "ar.ARVideoActivity";

	private ViewPager			mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				// Page 0 is the home fragment, and any other position is the "My" fragment.
				return position == 0 ? FragmentHome.newInstance(position) : FragmentSetting.getInstance(position);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping selects the matching tab. A tab click sets the page, which comes back
				// here to do the same.
				findViewById(R.id.main_tab_home).setSelected(position == 0);
				findViewById(R.id.main_tab_my).setSelected(position == 1);
			}
		});
		findViewById(R.id.main_tab_home).setSelected(true);
		findViewById(R.id.main_tab_home).setOnClickListener(this);
		findViewById(R.id.main_tab_my).setOnClickListener(this);

		ePortalApplication app = ePortalApplication.getContext();
		app.lbsListener = new LBSListener_baidu();
		app.LBS_start();
		ARUpdateServiceManager.getInstance().initialize(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_home:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_tab_my:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.btn_titlebar_share:
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
					BizUtil.FormatShareString(getString(R.string.app_name), CoreActivityConst.WHITE_URL[0]));
			startActivity(Intent.createChooser(share, getString(R.string.home_share)));
			break;
		default:
			// Only tiles that have been given a block carry a BlockInfo tag, so other views fall
			// back to their id's fixed target.
			if (v.getTag() instanceof BlockInfo) {
				openBlock((BlockInfo) v.getTag());
			} else {
				openTarget(null, defaultTarget(v.getId()));
			}
			break;
		}
	}

	/** The screen a tile's id names, opened before the home data has come. */
	private static String defaultTarget(int tileId) {
		switch (tileId) {
		case R.id.home_entry_cha:
			return "findcar.FindCarActivity";
		case R.id.home_entry_news:
			return "news.CategoryActivity";
		case R.id.home_entry_shop:
			return "promotion.PromotionActivity";
		case R.id.home_entry_update:
			return "subscribe.SubscribeListActivity";
		default: // home_entry_scan, home_entry_chacha (the price look-up starts from a scan)
			return SCAN_TARGET;
		}
	}

	/** A block with sub entries offers its own target and theirs in a list. */
	private void openBlock(final BlockInfo block) {
		// A block without sub entries opens its own target straight away, with no list.
		if (block.getSub() == null || block.getSub().isEmpty()) {
			openTarget(block.getTitle(), block.getTarget());
			return;
		}
		final ArrayList<String> titles = new ArrayList<String>();
		final ArrayList<String> targets = new ArrayList<String>();
		// The block's own target is entry 0, and the sub entries follow in order. This keeps
		// titles and targets on the same index that the dialog reports.
		titles.add(block.getTitle());
		targets.add(block.getTarget());
		for (SubBlockInfo sub : block.getSub()) {
			titles.add(sub.getTitle());
			targets.add(sub.getTarget());
		}
		new AlertDialog.Builder(this).setTitle(block.getTitle())
				.setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openTarget(titles.get(which), targets.get(which));
					}
				}).show();
	}

	private void openTarget(String title, String target) {
		// Anything starting with "http", https included, goes to the in-app browser with the title
		// as its page title.
		if (target.startsWith("http")) {
			BizUtil.showWebBroserActivity(this, title, target, title, "", false, false);
			return;
		}
		Intent intent = new Intent().setClassName(this, MODULE_PACKAGE + target);
		if (target.equals(SCAN_TARGET)) {
			// The scanner gets the update service's AR cache, or an empty list when the service is
			// not available.
			intent.putExtra("arinfos", ARUpdateServiceManager.mARUpdateService == null ? new ArrayList<ARInfo>()
					: ARUpdateServiceManager.mARUpdateService.getARCache());
		}
		// The scanners answer on the scan result code, and subscribe screens on their own code.
		// Every other screen is started without a result.
		if (target.startsWith("ar.") || target.startsWith("barcode.")) {
			startActivityForResult(intent, CoreActivityConst.SCAN_BARCODE_RESULT_CODE);
		} else if (target.startsWith("subscribe.")) {
			startActivityForResult(intent, CoreActivityConst.SUBSCRIBE_RESULT_CODE);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CoreActivityConst.SCAN_BARCODE_RESULT_CODE && resultCode == RESULT_OK) {
			// Option 1 asks to decode a code from an image instead of showing a scan result.
			if (data.getIntExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_OPTION, 0) == 1) {
				BarcodeImageDecodeActivity.start(this);
			} else {
				// The scanner's text and format are rebuilt into a Result with no raw bytes or
				// points, which is enough for the result screen.
				Result result = new Result(data.getStringExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT), null, null,
						(BarcodeFormat) data.getSerializableExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_FORMAT));
				PreResultHandler.makePreResultHandler(this, result).showActivity();
			}
		}
		// a result screen (the price look-up's "not found") asking to scan again
		if (requestCode == CoreActivityConst.SCAN_OPTION_RESULT_CODE && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("SCAN", false)) {
			openTarget("", SCAN_TARGET);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the app directly; it asks first with the exit dialog.
		showDialog(DIALOG_SHOW_EXIST_CONFIRM);
	}

	@Override
	protected void onDestroy() {
		// Shutdown happens only when the activity is really finishing: the exit broadcast,
		// stopping the location listener, and releasing and unbinding the AR service. Other
		// destroys leave these running.
		if (isFinishing()) {
			sendAppBroadcast(CoreActivityConst.APP_BR_EXIT);
			ePortalApplication app = ePortalApplication.getContext();
			app.LBS_stop();
			ARUpdateServiceManager.getInstance().finalize(this);
			ARUpdateServiceManager.getInstance().unBindARService(this);
			app.exitApp(false);
		}
		super.onDestroy();
	}

	@Override
	public Activity getMainActivity() {
		return this;
	}

	@Override
	public void showWaitDialog() {
		showDialog(DIALOG_PLEASE_WAIT);
	}

	@Override
	public void removeWaitDialog() {
		removeDialog(DIALOG_PLEASE_WAIT);
	}
}

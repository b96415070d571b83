package com.peldavik.module.core.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.model.ADSInfo;
import com.peldavik.module.core.model.BlockInfo;
import com.peldavik.module.core.model.HomeData;
import com.peldavik.module.core.model.HotNews;
import com.peldavik.module.core.util.BizUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the home data (ga2) on the home tab. The first bound view is the marquee, which runs the
 * hot-news titles; the next ones are the tiles: block i goes on tile i (title, image, and the block
 * as the tile's tag, which MainActivity.onClick opens). While started, the ad banner turns to the
 * next ad every few seconds; a tap opens the ad's page.
 */
public class HomeBinder {

	private static final int	AD_TURN_TIME	= 5000;

	private Activity			mActivity;
	private ImageLoader			mImageLoader;
	private DisplayImageOptions	mOptions;
	private List<View>			mViews			= new ArrayList<View>();
	private Handler				mHandler		= new Handler();
	private List<ADSInfo>		mAds			= new ArrayList<ADSInfo>();
	private int					mAdIndex		= 0;

	private Runnable			mAdTurn			= new Runnable() {
													@Override
													public void run() {
														showAd(mAdIndex + 1);
														mHandler.postDelayed(this, AD_TURN_TIME);
													}
												};

	public HomeBinder(Activity activity, ImageLoader imageLoader, DisplayImageOptions options) {
		mActivity = activity;
		mImageLoader = imageLoader;
		mOptions = options;
	}

	public void bindView(View view) {
		mViews.add(view);
	}

	public void setHomeData(HomeData data) {
		StringBuilder news = new StringBuilder();
		for (HotNews item : data.getHotnewsList()) {
			news.append(news.length() == 0 ? "" : "        ").append(item.getTitle());
		}
		TextView marquee = (TextView) mViews.get(0);
		marquee.setText(news);
		marquee.setVisibility(news.length() == 0 ? View.INVISIBLE : View.VISIBLE);

		List<BlockInfo> blocks = data.getBlocksList();
		for (int i = 0; i < blocks.size() && i + 1 < mViews.size(); i++) {
			View tile = mViews.get(i + 1);
			tile.setTag(blocks.get(i));
			((TextView) tile.findViewById(R.id.home_entry_title)).setText(blocks.get(i).getTitle());
			mImageLoader.displayImage(blocks.get(i).getImg(), (ImageView) tile.findViewById(R.id.home_entry_img), mOptions);
		}

		mAds = data.getAdsList();
		showAd(0);
	}

	private void showAd(int index) {
		ImageView banner = (ImageView) mActivity.findViewById(R.id.home_ads);
		if (mAds.isEmpty() || banner == null) {
			return;
		}
		mAdIndex = index % mAds.size();
		final ADSInfo ad = mAds.get(mAdIndex);
		mImageLoader.displayImage(ad.getImg(), banner, mOptions);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizUtil.showWebBroserActivity(mActivity, "", ad.getUrl(), "", ad.getImg(), false, false);
			}
		});
	}

	public void start() {
		mHandler.removeCallbacks(mAdTurn);
		mHandler.postDelayed(mAdTurn, AD_TURN_TIME);
	}

	public void stop() {
		mHandler.removeCallbacks(mAdTurn);
	}
}

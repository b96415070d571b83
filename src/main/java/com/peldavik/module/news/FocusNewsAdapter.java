/*
 * Supplies the focus-news pager with one full-size, center-cropped ImageView per news item. The
 * view is created in instantiateItem, removed in destroyItem, and the view itself serves as the
 * page key. Tapping a page opens the item's URL through BizUtil.showWebBroserActivity, titled with
 * the activity's title, followed by a custom transition.
 */
package com.peldavik.module.news;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.image.ImageFetcher;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.news.model.FocusNews;
import com.zenmerex.smartcode.R;

import java.util.ArrayList;

/**
 * Pages of the focus-news pager: one image each; a tap opens the news in the browser.
 */
public class FocusNewsAdapter extends PagerAdapter {
	private Activity mActivity;
	private ImageFetcher mImageFetcher;
	private ArrayList<? extends FocusNews> mDataset;

	public FocusNewsAdapter(Activity activity, ImageFetcher imageFetcher, View headView) {
		mActivity = activity;
		mImageFetcher = imageFetcher;
	}

	public void setDataset(ArrayList<? extends FocusNews> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		// The pager has zero pages until setDataset is called, so instantiateItem and
		// getPageTitle, which index mDataset directly, get no position before then.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mDataset.get(position).getTitle();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declared final so the click listener below can capture it.
		final FocusNews news = mDataset.get(position);
		ImageView image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageFetcher.loadImage(news.getThumb(), image, R.drawable.img_default);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-string prefix turns the activity's CharSequence title into a String.
				BizUtil.showWebBroserActivity(mActivity, "" + mActivity.getTitle(), news.getUrl(),
						news.getTitle(), news.getThumb(), false, true);
				// overridePendingTransition applies to the activity launch just requested, so it
				// has to come after the call above.
				mActivity.overridePendingTransition(R.anim.push_down_out, R.anim.hold);
			}
		});
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Pages are rebuilt after notifyDataSetChanged, as a refresh may bring other news. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

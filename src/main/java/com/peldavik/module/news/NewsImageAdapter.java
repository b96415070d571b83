/*
 * Adapts an article list into rows showing a thumbnail and a title. Rows are recycled through a
 * ViewHolder. On each bind, the image is resized by the screen width and ImageLoader loads the
 * thumbnail with the options given to the constructor. setDataset keeps the caller's list itself,
 * so a caller that changes that list only needs notifyDataSetChanged.
 */
package com.peldavik.module.news;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.news.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsImageAdapter extends BaseAdapter {
	protected static final String TAG = NewsImageAdapter.class.getSimpleName();
	public ArrayList<Article> mDataset;
	public Activity mActivity;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public NewsImageAdapter(Activity activity, ImageLoader imageLoader,
			DisplayImageOptions options) {
		mActivity = activity;
		mImageLoader = imageLoader;
		mOptions = options;
	}

	/**
	 * Stores the reference, not a copy. Null is allowed and counts as zero rows.
	 */
	public void setDataset(ArrayList<Article> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public Article getItem(int position) {
		// Callers must keep position between 0 and getCount() - 1.
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated and its views are stored in the tag. A recycled row reuses the
		// stored views, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_newsimage, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.img_article = ((ImageView) convertView
					.findViewById(R.id.img_article));
			viewHolder.text_title = ((TextView) convertView
					.findViewById(R.id.text_title));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Article article = getItem(position);
		setImageHeight(viewHolder.img_article, 2, 1);
		// Starts loading the thumbnail URL into this view; the options control the placeholder and
		// caching.
		mImageLoader.displayImage(article.getThumb(), viewHolder.img_article,mOptions);

		viewHolder.text_title.setText(article.getTitle());
		return convertView;
	}

	/**
	 * Height is screen width * h / w: with (2, 1) half the screen width.
	 */
	private void setImageHeight(ImageView image, int w, int h) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Width in pixels; integer division truncates, so 1081 * 1 / 2 gives 540.
		int screenW = displayMetrics.widthPixels;

		android.view.ViewGroup.LayoutParams para = image.getLayoutParams();
		// Logs the params before they are overwritten.
		LogUtil.d(TAG, "layout height0: " + para.height);
		LogUtil.d(TAG, "layout width0: " + para.width);
		// 高度比例
		para.height = screenW * h / w;

		para.width = ViewGroup.LayoutParams.MATCH_PARENT;
		image.setLayoutParams(para);
	}

	/**
	 * Holds one row's views and is stored once as that row's tag.
	 */
	private static class ViewHolder {
		ImageView img_article;
		TextView text_title;
	}
}

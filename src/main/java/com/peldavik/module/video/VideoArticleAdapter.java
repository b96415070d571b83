/*
 * Feeds a list view with video rows: each row shows a VideoArticle's title, and the shared
 * ImageFetcher loads its thumbnail with a default image as placeholder. The list is held by
 * reference, set through setDataset.
 */
package com.peldavik.module.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.image.ImageFetcher;
import com.peldavik.module.video.model.VideoArticle;
import com.zenmerex.smartcode.R;

import java.util.ArrayList;

/**
 * Video rows: thumbnail and title.
 */
public class VideoArticleAdapter extends BaseAdapter {
	private ImageFetcher mImageFetcher;
	private ArrayList<VideoArticle> mDataset;

	public VideoArticleAdapter(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	/**
	 * Stores only the reference; nothing here calls notifyDataSetChanged.
	 */
	public void setDataset(ArrayList<VideoArticle> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		// With no list yet the view shows zero rows instead of failing.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public VideoArticle getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; title and image are set on every call so no value from an
		// earlier row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yxf, parent, false);
		}
		VideoArticle article = getItem(position);
		((TextView) convertView.findViewById(R.id.text_title)).setText(article.getTitle());
		mImageFetcher.smoothLoadImage(article.getThumb(),
				(ImageView) convertView.findViewById(R.id.img_article), R.drawable.img_default);
		return convertView;
	}
}

/*
 * Shows poster articles in a list, each row holding a thumbnail, a title and a summary. The caller
 * passes the image loader and display options once in the constructor and the data through
 * setDataset. getView reuses rows through a ViewHolder and hands each thumbnail URL to the loader,
 * which fills the image view asynchronously.
 */
package com.peldavik.module.smactivities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.module.smactivities.model.PosterArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PosterAdapter extends BaseAdapter {

	public ArrayList<PosterArticle> mDataset;

	private ImageLoader mImageFetcher;

	private DisplayImageOptions mOptions;

	public PosterAdapter(ImageLoader imageFetcher, DisplayImageOptions options) {
		this.mImageFetcher = imageFetcher;
		this.mOptions = options;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	public void setDataset(ArrayList<PosterArticle> articles) {
		mDataset = articles;
	}

	@Override
	public int getCount() {
		// A null data set reports zero rows, so the list view asks for no rows before setDataset
		// is called.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public PosterArticle getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered, and recycled rows carry
		// their ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_poster, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.img_article = (ImageView) convertView
					.findViewById(R.id.img_article);
			viewHolder.text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.text_summary = (TextView) convertView
					.findViewById(R.id.text_summary);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail is requested with the options given to the constructor, while the title
		// and summary are set directly.
		PosterArticle article = getItem(position);

		// 显示数据
		this.mImageFetcher.displayImage(article.getThumb(),
				viewHolder.img_article, mOptions);

		viewHolder.text_title.setText(article.getTitle());
		viewHolder.text_summary.setText(article.getSummary());

		return convertView;
	}

	/**
	 * Caches a row's image view and its two text views so binding avoids findViewById.
	 */
	private static class ViewHolder {
		ImageView img_article;
		TextView text_title;
		TextView text_summary;
	}

}

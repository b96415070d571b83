/*
 * Binds TipsArticle items to list rows, showing a thumbnail and a title. Each inflated row caches
 * its child views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 * Thumbnails are loaded through the shared ImageFetcher. The dataset is held by reference, so the
 * owner changes the list and then calls notifyDataSetChanged.
 */
package com.peldavik.module.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.tips.model.TipsArticle;

import java.util.ArrayList;

public class TipsArticleAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy. The fragment appends to this same list before
	 * notifying.
	 */
	public ArrayList<TipsArticle> mDataset;
	private ImageFetcher mImageFetcher;

	public TipsArticleAdapter(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public void setDataset(ArrayList<TipsArticle> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		// Reports zero rows until a dataset is set, so getView is never asked for rows of a
		// missing list.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public TipsArticle getItem(int position) {
		// Assumes the dataset is set and position is between 0 and getCount() - 1.
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row is inflated and looked up. A recycled convertView already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yxf, parent, false);
			holder = new ViewHolder();
			holder.img_article = (ImageView) convertView.findViewById(R.id.img_article);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.text_summary = (TextView) convertView.findViewById(R.id.text_summary);
			holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TipsArticle article = getItem(position);

		// Shows the default drawable in the row until the thumbnail load finishes. This also
		// covers a recycled row, which would otherwise show an old image.
		mImageFetcher.smoothLoadImage(article.getThumb(), holder.img_article, R.drawable.img_default);
		holder.text_title.setText(article.getTitle());

		return convertView;
	}

	/**
	 * Caches the child views of one row so they are found only once per inflated view.
	 */
	private static class ViewHolder {
		ImageView img_article;
		TextView text_title;
		TextView text_summary;
		TextView text_date;
	}

}

/*
 * Feeds a list of picture sets to a list view. The caller supplies the image loader and its
 * display options at construction and the data through setDataset. Each row shows a set's title
 * and its cover loaded from thumb, and rows are reused through convertView.
 */
package com.peldavik.module.imagenews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldavik.module.imagenews.model.ImageNewsArticle;
import com.zenmerex.smartcode.R;

import java.util.ArrayList;

/**
 * Picture-set rows: cover image and title.
 */
public class ImageNewsAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ArrayList<ImageNewsArticle> mDataset;

	public ImageNewsAdapter(ImageLoader imageLoader, DisplayImageOptions options) {
		mImageLoader = imageLoader;
		mOptions = options;
	}

	/**
	 * Only stores the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDataset(ArrayList<ImageNewsArticle> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		// A null dataset counts as an empty list, so the adapter can be attached before any data
		// arrives and getItem is not reached.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public ImageNewsArticle getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsimage, parent, false);
		}
		ImageNewsArticle article = getItem(position);
		((TextView) convertView.findViewById(R.id.text_title)).setText(article.getTitle());
		mImageLoader.displayImage(article.getThumb(), (ImageView) convertView.findViewById(R.id.img_article), mOptions);
		return convertView;
	}
}

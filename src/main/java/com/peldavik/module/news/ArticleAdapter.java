/*
 * Binds news articles to list rows. Each row shows the title with a drawable chosen from the
 * article's type by BizUtil, the summary, the date, and a thumbnail loaded through the shared
 * ImageFetcher with img_default as the placeholder. The dataset is supplied after construction
 * through setDataset.
 */
package com.peldavik.module.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.image.ImageFetcher;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.news.model.Article;
import com.zenmerex.smartcode.R;

import java.util.ArrayList;

/**
 * News rows: thumbnail, title marked by the article's type, summary and date.
 */
public class ArticleAdapter extends BaseAdapter {
	private ImageFetcher mImageFetcher;
	private ArrayList<Article> mDataset;

	public ArticleAdapter(Activity activity, ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public void setDataset(ArrayList<Article> dataset) {
		mDataset = dataset;
	}

	@Override
	public int getCount() {
		// A null dataset means zero rows, so getItem is never asked for a position before data is
		// set.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public Article getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yxf, parent, false);
		}
		// Every text, the type drawable and the image are set again on each call, so a recycled
		// row shows nothing left from its earlier position.
		Article article = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.text_title);
		title.setText(article.getTitle());
		BizUtil.setTextViewTypeDrawable(title, article.getType());
		((TextView) convertView.findViewById(R.id.text_summary)).setText(article.getSummary());
		((TextView) convertView.findViewById(R.id.text_date)).setText(article.getDate());
		mImageFetcher.smoothLoadImage(article.getThumb(),
				(ImageView) convertView.findViewById(R.id.img_article), R.drawable.img_default);
		return convertView;
	}
}

/*
 * Binds each SMActivitysArticle1 to a list row showing its thumbnail, title, validity text and a
 * distance text. The thumbnail is loaded through ImageFetcher with img_default as a placeholder,
 * and BizUtil sets the distance from the article's coordinates. Rows are recycled, with a
 * ViewHolder kept in each row's tag.
 */
package com.peldavik.module.smactivities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.smactivities.model.SMActivitysArticle1;

import java.util.ArrayList;

public class SMActivitiesAdapter extends BaseAdapter {
	public ArrayList<SMActivitysArticle1> mDataset;
	private ImageFetcher mImageFetcher;
	public SMActivitiesAdapter(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}
	public void setDataset(ArrayList<SMActivitysArticle1> articles) {
		this.mDataset = articles;
	}

	@Override
	public int getCount() {
		// A null dataset yields zero rows. getItem assumes setDataset has supplied a list that
		// covers the position.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public SMActivitysArticle1 getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_smactivities, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			// Recycled rows always carry a ViewHolder, because the ViewHolder constructor tags the
			// view it wraps.
			holder = (ViewHolder) convertView.getTag();
		}
		SMActivitysArticle1 article = getItem(position);
		// Every field is rebound on each call, so a recycled row keeps nothing from its previous
		// article.
		mImageFetcher.smoothLoadImage(article.getThumb(), holder.img_article, R.drawable.img_default);
		holder.text_title.setText(article.getTitle());
		holder.text_date.setText(article.getValidity());
		BizUtil.setLBSInfo(article.getLongitude(), article.getLatitude(),
				holder.text_distance);

		return convertView;
	}

	private static class ViewHolder {
		ImageView img_article;
		TextView text_title,text_date;
		TextView text_distance;

		public ViewHolder(View view) {
			img_article = (ImageView) view.findViewById(R.id.img_article);
			text_title = (TextView) view.findViewById(R.id.text_title);
			text_distance = (TextView) view.findViewById(R.id.text_distance);
			text_date = (TextView) view.findViewById(R.id.text_date);
			// Tagging here lets getView recover the holder from a recycled row without repeating
			// the findViewById lookups.
			view.setTag(this);
		}
	}

}

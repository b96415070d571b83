/*
 * Binds YXFArticle items to list rows, showing each article's thumbnail and title. setDataset
 * keeps the caller's list by reference, so a caller can change that list and call
 * notifyDataSetChanged without setting it again. Images load through the shared ImageFetcher with
 * a default placeholder.
 */
package com.peldavik.module.yxf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.yxf.model.YXFArticle;

import java.util.ArrayList;

public class YXFArticleAdapter extends BaseAdapter {

	private ImageFetcher mImageFetcher;
	public ArrayList<YXFArticle> mDataset;

	public YXFArticleAdapter(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	public void setDataset(ArrayList<YXFArticle> list) {
		mDataset = list;
	}

	@Override
	public int getCount() {
		// A dataset that was never set counts as zero rows, so the list can be attached before
		// data arrives.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public YXFArticle getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		// Rows are recycled: a new row is inflated and its views are looked up once, then cached
		// in a ViewHolder tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yxf, parent, false);
			vh = new ViewHolder();
			vh.img_article = (ImageView) convertView.findViewById(R.id.img_article);
			vh.text_title = (TextView) convertView.findViewById(R.id.text_title);
			vh.text_summary = (TextView) convertView.findViewById(R.id.text_summary);
			vh.text_date = (TextView) convertView.findViewById(R.id.text_date);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		YXFArticle article = getItem(position);
		mImageFetcher.smoothLoadImage(article.getThumb(), vh.img_article, R.drawable.img_default);
		vh.text_title.setText(article.getTitle());

		return convertView;
	}

	private static class ViewHolder {
		ImageView img_article;
		TextView text_title, text_summary, text_date;
	}

}

/*
 * Binds group-purchase items to list rows. setDataset keeps the caller's list itself, so the
 * fragment can append to that list and then call notifyDataSetChanged. Rows are recycled, with a
 * ViewHolder stored in each row view's tag.
 */
package com.peldavik.module.settings.mygrouppurchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.settings.mygrouppurchase.model.ItemMyGroupPurchase;

import java.util.ArrayList;

public class MyGroupPurchaseListAdapter extends BaseAdapter {

	private ImageFetcher mImageFetcher;

	public ArrayList<ItemMyGroupPurchase> mDataset;

	public MyGroupPurchaseListAdapter(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public void setDataset(ArrayList<ItemMyGroupPurchase> articles) {
		mDataset = articles;
	}

	@Override
	public int getCount() {
		// A null dataset counts as empty, so the adapter can be attached before any data is set.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public ItemMyGroupPurchase getItem(int position) {
		// Expects position to lie inside mDataset; the list view asks only for positions below
		// getCount.
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A row is inflated only when none is recycled. The ViewHolder constructor puts itself in
		// the tag, and the else branch reads it back from there.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mygrouppurchase, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ItemMyGroupPurchase article = getItem(position);

		// Load image
		mImageFetcher.smoothLoadImage(article.thumb, viewHolder.iv_photo,
				R.drawable.img_default);
		viewHolder.text_title.setText(article.title);
		viewHolder.text_date.setText(article.date);
		viewHolder.text_state.setText(article.status);

		return convertView;
	}

	private static class ViewHolder {

		ImageView iv_photo;
		TextView text_title;
		TextView text_date;
		TextView text_state;

		public ViewHolder(View convertView) {
			this.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			this.text_title = (TextView) convertView.findViewById(R.id.text_title);
			this.text_date = (TextView) convertView.findViewById(R.id.text_date);
			this.text_state = (TextView) convertView.findViewById(R.id.text_state);
			convertView.setTag(this);
		}
	}
}

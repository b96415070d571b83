/*
 * Binds a list of ItemMyActivity to rows showing a thumbnail, title and date, reusing row views
 * through a ViewHolder kept in each view's tag. The fragment hands over the same list object it
 * later appends to and then calls notifyDataSetChanged. The adapter therefore reads that live
 * list, never a snapshot.
 */
package com.peldavik.module.settings.myactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.settings.myactivity.model.ItemMyActivity;

import java.util.ArrayList;

public class MyActivityListAdapter extends BaseAdapter {
	private ImageFetcher mImageFetcher;

	public MyActivityListAdapter(ImageFetcher imageFetcher) {
		this.mImageFetcher = imageFetcher;
	}

	public ArrayList<ItemMyActivity> mDataset;

	public void setDataset(ArrayList<ItemMyActivity> articles) {
		this.mDataset = articles;
	}

	@Override
	public int getCount() {
		// A null dataset counts as empty, so no rows show before setDataset is called.
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public ItemMyActivity getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only newly inflated rows get a new holder. The holder's constructor stores itself in the
		// view's tag, and the else branch reads it back when a row is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_myactivity, parent, false);

			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ItemMyActivity article = getItem(position);
		// Each bind asks the shared fetcher for the current item's thumbnail, passing img_default
		// as the drawable resource.
		mImageFetcher.smoothLoadImage(article.thumb, viewHolder.iv_photo,
				R.drawable.img_default);
		viewHolder.text_title.setText(article.title);
		viewHolder.text_date.setText(article.date);

		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_photo;
		TextView text_title;
		TextView text_date;

		public ViewHolder(View view) {
			iv_photo = (ImageView) view.findViewById((R.id.iv_photo));
			text_title = (TextView) view.findViewById(R.id.text_title);
			text_date = (TextView) view.findViewById(R.id.text_date);

			view.setTag(this);
		}

	}
}

/*
 * Binds ItemMyOrder rows to the item_myorder layout for a ListView. The owner hands in the list
 * with setDataset and calls notifyDataSetChanged after changing it. getView reuses recycled rows
 * through a ViewHolder stored in each row's tag, and loads each thumbnail through the shared
 * ImageFetcher.
 */
package com.peldavik.module.settings.myorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.settings.myorder.model.ItemMyOrder;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter
{
	public ArrayList<ItemMyOrder> mDataset;
	private ImageFetcher mImageFetcher;

	public MyOrderListAdapter(ImageFetcher imageFetcher)
	{
		mImageFetcher = imageFetcher;
	}

	/**
	 * Stores the reference itself, so later additions to the caller's list show up after
	 * notifyDataSetChanged without calling this again.
	 */
	public void setDataset(ArrayList<ItemMyOrder> articles)
	{
		this.mDataset = articles;
	}

	public int getCount()
	{
		// A dataset that was never set reports zero rows, so the adapter can be attached before
		// any data arrives.
		return mDataset == null ? 0 : mDataset.size();
	}

	public ItemMyOrder getItem(int position)
	{
		return mDataset.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A new row is inflated against parent for layout params but not attached. The ViewHolder
		// constructor stores itself as the row's tag, which the recycled branch reads back.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myorder, parent, false);
			viewHolder = new ViewHolder(convertView);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ItemMyOrder article = getItem(position);
		mImageFetcher.smoothLoadImage(article.thumb, viewHolder.iv_photo, R.drawable.img_default);
		viewHolder.text_title.setText(article.title);
		// Order number, quantity and total price get fixed prefixes; the price prefix is the
		// full-width yen sign.
		viewHolder.text_orderno.setText("订单号:" + article.orderno);
		viewHolder.text_num.setText("数量:" + article.num);
		viewHolder.text_date.setText(article.date);
		viewHolder.text_totalprice.setText("￥" + article.totalfee);
		viewHolder.text_state.setText(article.status);
		return convertView;
	}

	private static class ViewHolder
	{
		ImageView iv_photo;
		TextView text_title;
		TextView text_orderno;
		TextView text_date;
		TextView text_totalprice;
		TextView text_num;
		TextView text_state;

		public ViewHolder(View convertView)
		{
			iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			text_title = (TextView) convertView.findViewById(R.id.text_title);
			text_orderno = (TextView) convertView.findViewById(R.id.text_orderno);
			text_date = (TextView) convertView.findViewById(R.id.text_date);
			text_totalprice = (TextView) convertView.findViewById(R.id.text_totalprice);
			text_num = (TextView) convertView.findViewById(R.id.text_num);
			text_state = (TextView) convertView.findViewById(R.id.text_state);
			convertView.setTag(this);
		}

	}
}

/*
 * Binds prize-history entries to row views, each showing a thumbnail loaded through the image
 * fetcher along with title, date and status. The dataset list is held by reference, so its owner
 * can append to it and call notifyDataSetChanged without calling setDataset again. Rows are
 * recycled through a view holder kept in each view's tag.
 */
package com.peldavik.module.settings.prizehistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.image.ImageFetcher;
import com.peldavik.module.settings.prizehistory.model.ItemPrizeHistory;

import java.util.ArrayList;

public class PrizeHistoryListAdapter extends BaseAdapter {

    public ArrayList<ItemPrizeHistory> mDataset;
    private ImageFetcher mImageFetcher;

    public PrizeHistoryListAdapter(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }

    /**
     * Keeps the caller's list itself, so later edits to it appear after notifyDataSetChanged.
     */
    public void setDataset(ArrayList<ItemPrizeHistory> articles) {
        mDataset = articles;
    }

    @Override
    public int getCount() {
        // A null dataset counts as empty, so no rows show before setDataset.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public ItemPrizeHistory getItem(int position) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prizehistory, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled view already carries its holder in its tag, set by the holder's
            // constructor.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemPrizeHistory article = getItem(position);
        // Loading on every bind lets a recycled row replace the previous entry's image, with a
        // default drawable passed in.
        mImageFetcher.smoothLoadImage(article.thumb, viewHolder.iv_photo, R.drawable.img_default);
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
            iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            text_title = (TextView) convertView.findViewById(R.id.text_title);
            text_date = (TextView) convertView.findViewById(R.id.text_date);
            text_state = (TextView) convertView.findViewById(R.id.text_state);
            // Setting the tag here is what lets getView recover the holder from a recycled view.
            convertView.setTag(this);
        }
    }
}

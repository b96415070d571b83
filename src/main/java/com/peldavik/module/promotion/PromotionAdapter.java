/*
 * List adapter that renders promotion articles into rows of the item_promotion layout. The owner
 * hands it a list through setDataset, and an image loader with display options through the
 * constructor. getView inflates a row or reuses one and reaches its widgets through a ViewHolder
 * stored as the row's tag. It then fills in the thumbnail, title, validity, sale count, and a
 * distance worked out by BizUtil from the item's coordinates.
 */
package com.peldavik.module.promotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.promotion.model.PromotionArticle1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

    /**
     * Shared by reference with the owner, which appends to it and then calls notifyDataSetChanged;
     * a null list counts as zero rows.
     */
    public ArrayList<PromotionArticle1> mDataset;


    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public PromotionAdapter(ImageLoader imageLoader, DisplayImageOptions options) {
        mImageLoader = imageLoader;
        mOptions = options;
    }

    /**
     *
     * @param list
     *            of PromotionArticle1
     */
    public void setDataset(ArrayList<PromotionArticle1> list) {
        // Keeps the given list itself rather than a copy, so later changes to it appear on the
        // next refresh.
        mDataset = list;
    }


    @Override
    public int getCount() {
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public PromotionArticle1 getItem(int position) {
        // Valid positions run from 0 to getCount() minus one; any other position throws from the
        // list.
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers go by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with the parent for its layout params but is not attached; the
        // ViewHolder constructor tags the row, so reused rows skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_promotion, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PromotionArticle1 article = getItem(position);

        // Every widget is set on each call, because a recycled row still shows the previous item's
        // data.
        mImageLoader.displayImage(article.getThumb(),
                viewHolder.img_article, mOptions);
        viewHolder.text_title.setText(article.getTitle());
        viewHolder.text_date.setText(article.getValidity());
        viewHolder.text_salenum.setText(article.getSalenum());
        BizUtil.setLBSInfo(article.getLongitude(), article.getLatitude(),
                viewHolder.text_distance);
        return view;
    }

    /**
     * Caches a row's child views; constructing it registers it as the row's tag.
     */
    private static class ViewHolder {
        ImageView img_article;
        TextView text_title, text_date, text_distance, text_salenum,
                text_tag;

        public ViewHolder(View root) {
            img_article = (ImageView) root.findViewById(R.id.img_article);
            text_title = (TextView) root.findViewById(R.id.text_title);
            text_date = (TextView) root.findViewById(R.id.text_date);
            text_distance = (TextView) root
                    .findViewById(R.id.text_distance);
            text_salenum = (TextView) root.findViewById(R.id.text_salenum);
            text_tag = (TextView) root.findViewById(R.id.text_tag);
            root.setTag(this);
        }
    }

}

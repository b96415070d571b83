/*
 * List adapter that renders promotion articles into rows of the item_tgpromotion layout, showing
 * price and market price instead of validity. The owner passes a list through setDataset and the
 * image loader with display options through the constructor. getView inflates a row or reuses one
 * and finds its widgets through a ViewHolder kept in the row's tag. It then fills in the
 * thumbnail, title, both prices, sale count and distance.
 */
package com.peldavik.module.promotion;

import android.graphics.Paint;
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

public class TgPromotionAdapter extends BaseAdapter {

    /**
     * Shared by reference with the owner, which changes it and then asks for a refresh.
     */
    public ArrayList<PromotionArticle1> mDataset;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    public TgPromotionAdapter(ImageLoader imageLoader, DisplayImageOptions options) {
        mImageLoader = imageLoader;
        mOptions = options;
    }

    /**
     * 
     * @param list
     *            of PromotionArticle1
     */
    public void setDataset(ArrayList<PromotionArticle1> list) {
        // Stores the caller's list itself, so items added to it later appear after
        // notifyDataSetChanged.
        mDataset = list;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty adapter.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public PromotionArticle1 getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so the position is the only identifier.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated without being attached, and the ViewHolder constructor tags it so
        // later reuse skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_tgpromotion, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PromotionArticle1 article = getItem(position);

        mImageLoader.displayImage(article.getThumb(),
                viewHolder.img_article, mOptions);
        viewHolder.text_title.setText(article.getTitle());
        // Both prices are shown as the raw value after the same one-character prefix.
        viewHolder.text_price.setText("\uffe5" + article.getPrice());
        viewHolder.text_marketprice.setText("\uffe5" + article.getMarketprice());
        //中间一条删除线，表示原价
        viewHolder.text_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.text_salenum.setText(article.getSalenum());
        // The distance text is worked out by BizUtil from the item's longitude and latitude and
        // written into the row.
        BizUtil.setLBSInfo(article.getLongitude(), article.getLatitude(),viewHolder.text_distance);
        return view;
    }

    /**
     * Holds a row's child views; the constructor stores it in the row's tag for reuse.
     */
    private static class ViewHolder {
        ImageView img_article;
        TextView
                text_title, text_distance,
                text_price, text_marketprice, text_salenum, text_tag;

        public ViewHolder(View root) {
            img_article = (ImageView) root.findViewById(R.id.img_article);
            text_title = (TextView) root.findViewById(R.id.text_title);
            text_price = (TextView) root.findViewById(R.id.text_price);
            text_marketprice = (TextView) root
                    .findViewById(R.id.text_marketprice);

            text_distance = (TextView) root
                    .findViewById(R.id.text_distance);
            text_salenum = (TextView) root.findViewById(R.id.text_salenum);
            text_tag = (TextView) root.findViewById(R.id.text_tag);
            root.setTag(this);
        }
    }

}

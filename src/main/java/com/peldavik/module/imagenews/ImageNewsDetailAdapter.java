/*
 * Pages through ImageNews items, inflating one zoomable PhotoView per position and loading each
 * item's thumb URL with Universal Image Loader. The loader and display options come from the
 * owning activity. A loading view stays visible until the load completes or fails. The dataset is
 * the caller's list reference and counts as zero pages while null. Taps are forwarded to the
 * context when it is a View.OnClickListener, and destroyItem cancels a page's pending load before
 * removing it.
 */
package com.peldavik.module.imagenews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.model.ImageNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageNewsDetailAdapter extends PagerAdapter {
    /**
     * Holds the caller's list itself, so changes the owner makes to that list show up after
     * notifyDataSetChanged.
     */
    public ArrayList<ImageNews> mDataset;
    protected static final String TAG =null;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private Context mContext;
   
    public ImageNewsDetailAdapter (Context context,ImageLoader imageLoader,DisplayImageOptions options){
    	this.mImageLoader=imageLoader;
    	this.mOptions=options;
    	this.mContext=context;
       
       
    }

    public void setDataset(ArrayList<ImageNews> articles) {
    	
		this.mDataset = articles;
    	
	}

    @Override
    public int getCount() {
        return  mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the inflated view itself, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
        	// Cancels the page's pending load before removal so a late download is not shown in a
        	// detached view.
        	PhotoView imageView = (PhotoView) ((View) object).findViewById(R.id.pv_img);
            mImageLoader.cancelDisplayTask(imageView);
            ((ViewPager) container).removeView((View) object);
        }
    }
    
    @Override
    public int getItemPosition (Object object){
    	// The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that already
    	// exist instead of rebuilding them.
    	return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the view is added to the container explicitly once setup is
        // done.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imagenewsdetail, container,false);
        convertView.setTag(position);
        PhotoView imageView = (PhotoView) convertView.findViewById(R.id.pv_img);
        final View rl_loading =  convertView.findViewById(R.id.loading);
        // Photo taps on the image and view taps outside it both call onClick with the PhotoView,
        // whose id pv_img the activity checks.
        if (mContext instanceof View.OnClickListener) {  
            final View.OnClickListener clickListener = (View.OnClickListener) mContext;  
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            	
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					clickListener.onClick(view);
					
				}
			});
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					clickListener.onClick(view);
					
				}
			});
  
        } 
        
        // The thumb URL serves as the full-page image.
        String imgurl=mDataset.get(position).getThumb();
        
        mImageLoader.displayImage(imgurl, imageView,mOptions,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            	rl_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Maps the failure type to a log message before the loading view is hidden.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                LogUtil.e(TAG,message);
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            	rl_loading.setVisibility(View.GONE);
            }
        });
        

        // Each page fills the whole pager in both directions.
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }
}

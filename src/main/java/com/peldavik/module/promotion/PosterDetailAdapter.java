/*
 * Supplies the pages of the poster pager, one inflated item_posterdetail view per PosterImage in
 * images. Each page loads the image's thumb URL into a zoomable PhotoView through the shared
 * ImageLoader, showing a spinner until the load completes or fails. When the host context is a
 * click listener, each page forwards taps to it. The page view itself is the key returned to the
 * pager, and destroyItem cancels that page's pending load before removing it. getCount reports
 * zero while images is null, so no page is built before setImages supplies a list.
 */
package com.peldavik.module.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerex.smartcode.R;
import com.peldavik.module.promotion.model.PosterImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PosterDetailAdapter extends PagerAdapter {

	protected static final String TAG = null;
	
	/**
	 * Raw list expected to hold PosterImage items, since instantiateItem casts each element.
	 */
	public ArrayList images;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	Context context;

	public PosterDetailAdapter(Context context,
			ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.options = options;
		this.context = context;
	}

	/**
	 * Defers to PagerAdapter, which reports every existing page as unchanged, so
	 * notifyDataSetChanged picks up a new count but does not rebuild pages already created.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void startUpdate(View container) {
	
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.item_posterdetail, container, false);
		view.setTag(position);
		
		final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
		final View spinner = view.findViewById(R.id.pb_loading);
		

		// Taps on the photo are forwarded only when the host handles clicks
		if (this.context instanceof View.OnClickListener) {
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((View.OnClickListener) context).onClick(view);
				}
			});

			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					((View.OnClickListener) context).onClick(view);
				}
			});
		}

		// The position is in range because the pager only asks for positions below getCount.
		String url = ((PosterImage) images.get(position)).getThumb();
		// The listener only drives the spinner; failure and success both hide it, so it does not
		// stay visible after a finished load.
		imageLoader.displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		// The page is added to the container before it is returned, as PagerAdapter requires of
		// instantiateItem.
		container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		return view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	
	}

	/**
	 * No pager state is saved and restoreState ignores its input, so after recreation the pages
	 * are rebuilt from images alone.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(View container) {
	
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Cancels the image request bound to this page's PhotoView so a late load does not land in
		// a discarded view, then detaches the page; the container is cast to ViewPager.
		if (object instanceof View) {
			PhotoView imageView = (PhotoView) ((View) object).findViewById(R.id.image);
			imageLoader.cancelDisplayTask(imageView);
			((ViewPager) container).removeView((View) object);
		}
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return (images == null) ? 0 : images.size();
	}
	
	public void setImages(ArrayList images){
		this.images = images;
	}

}

package com.peldavik.module.promotion;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavik.module.promotion.model.PosterImage;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager adapter that inflates one zoomable PhotoView page per poster image and loads its
 * thumbnail.
 */
public class PosterDetailAdapter extends PagerAdapter {

	/**
	 * Read by nothing shown here.
	 */
	protected static final String TAG = null;
	
	public ArrayList images;

	private com.nostra13.universalimageloader.core.f imageLoader;
	private com.nostra13.universalimageloader.core.d options;
	Context context;

	public PosterDetailAdapter(Context context,
			com.nostra13.universalimageloader.core.f imageLoader,
			com.nostra13.universalimageloader.core.d options) {
		this.imageLoader = imageLoader;
		this.options = options;
		this.context = context;
	}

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
		
		// Pages are inflated without attaching them to the container, so addView below attaches
		// each one exactly once. The position is stored as the view's tag.
		View view = inflater.inflate(2130903113, container, false);
		view.setTag(position);
		
		final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
		final View spinner = view.findViewById(R.id.pb_loading);
		

		// Taps on the photo are forwarded only when the host handles clicks
		if (this.context instanceof View.OnClickListener) {
			imageView.setOnPhotoTapListener(new PosterPhotoTapListener(this));

			imageView.setOnViewTapListener(new PosterViewTapListener(this));
		}

		// Requires images to be set and position to be within range; a null list or a short list
		// throws.
		String url = ((PosterImage) images.get(position)).getThumb();
		imageLoader.a(url, imageView, options,
				new LoadingSpinnerListener(this, spinner));

		container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		return view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	
	}

	/**
	 * Returning null means pager state is never saved, so nothing is restored.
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
		// The load is cancelled before removal so the recycled PhotoView does not receive a late
		// bitmap. The container is assumed to be a ViewPager.
		if (object instanceof View) {
			PhotoView imageView = (PhotoView) ((View) object).findViewById(R.id.image);
			imageLoader.a(imageView);
			((ViewPager) container).removeView((View) object);
		}
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager can be given the adapter before images
		// arrive.
		return (images == null) ? 0 : images.size();
	}
	
	public void setImages(ArrayList images){
		this.images = images;
	}

}

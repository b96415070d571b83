/*
 * Supplies a ViewPager with one zoomable PhotoView page per PosterImage, loading each page's thumb
 * URL through the injected ImageLoader with the given display options. Until setDataset is called,
 * getCount reports zero pages. instantiateItem inflates a page and shows its loading view while
 * the image loads. When the host context implements OnClickListener, it forwards taps to it, then
 * adds the page to the container. destroyItem cancels any pending load on the page's PhotoView
 * before removing the page, and pager state is neither saved nor restored.
 */
package com.peldavik.module.smactivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.utils.LogUtil;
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
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Holds the list passed to setDataset by reference; instantiateItem indexes it directly by
	 * page position.
	 */
	public ArrayList<PosterImage> mDataset;
	private Context mContext;

	public PosterDetailAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mImageLoader = imageLoader;
		this.mOptions = options;
		this.mContext = context;
	}

	public void setDataset(ArrayList<PosterImage> images) {
		this.mDataset = images;
	}

	@Override
	public int getCount() {
		return mDataset == null ? 0 : mDataset.size();
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so comparing the view
		// with the key links each page to its view.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only View keys are handled, matching what instantiateItem returns. The PhotoView is
		// looked up by id so its load can be cancelled before removal; otherwise a late load could
		// still be bound to the removed page.
		if (object instanceof View) {
			PhotoView imageView = (PhotoView) ((View) object)
					.findViewById(R.id.pv_img);
			mImageLoader.cancelDisplayTask(imageView);
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_imagenewsdetail, container, false);
		convertView.setTag(position);
		final PhotoView imageView = (PhotoView) convertView
				.findViewById(R.id.pv_img);

		final View rl_loading = convertView.findViewById(R.id.loading);

		// 将图片点击转交给宿主的点击处理
		if (mContext instanceof OnClickListener) {
			// Both taps on the photo and taps elsewhere on the view are forwarded, each passing
			// the tapped view to the host's onClick.
			imageView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						@Override
						public void onPhotoTap(View view, float x, float y) {
							((OnClickListener) mContext).onClick(view);
						}
					});
			imageView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							((OnClickListener) mContext).onClick(view);
						}
					});
		}

		// Loads the thumb URL; position must lie within mDataset or get throws.
		String imgurl = mDataset.get(position).getThumb();
		mImageLoader.displayImage(imgurl, imageView, mOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						rl_loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Maps the failure type to a log message. The loading view is hidden on
						// failure just as on completion, so it does not stay visible once loading
						// ends.
						String message = null;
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
						default:
							break;
						}
						LogUtil.e(TAG, message);
						rl_loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						rl_loading.setVisibility(View.GONE);
					}
				});
		// The page must be added to the container before it is returned, because the pager matches
		// its child views against this returned object through isViewFromObject.
		container.addView(convertView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		return convertView;
	}
}

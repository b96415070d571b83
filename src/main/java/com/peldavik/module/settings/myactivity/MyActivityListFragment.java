/*
 * Shows one category's activity items in a list that is filled from paged service calls.
 * getOnlineDataInBackground runs GetMyActivityTask for the current page and the category's numeric
 * id. doOnPostExecute then merges the result into mArticles, saves the merged list offline under
 * the category's string form and refreshes the adapter. The adapter holds mArticles.list itself,
 * so after binding that list must be changed in place, not replaced. Tapping a row opens
 * MyActivityDetailActivity for that item.
 */
package com.peldavik.module.settings.myactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.core.util.OfflineStorage;
import com.peldavik.module.settings.myactivity.model.ItemMyActivity;
import com.peldavik.module.settings.myactivity.model.MyActivityCategory;
import com.peldavik.module.settings.myactivity.model.MyActivityResponse;
import com.peldavik.module.settings.myactivity.task.GetMyActivityTask;

import java.util.ArrayList;

public class MyActivityListFragment
		extends
		BaseArticleFragment<MyActivityCategory, MyActivityResponse, MyActivityListAdapter, ListView> {

	public static MyActivityListFragment getInstance(MyActivityCategory category,
			int position) {
		MyActivityListFragment articleFragment = new MyActivityListFragment();
		// The category and position travel as fragment arguments built by buildBundle.
		articleFragment.setArguments(buildBundle(category, position));

		return articleFragment;
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_myactivitylist;
	}

	private boolean isloaded = false;

	protected MyActivityResponse mArticles = new MyActivityResponse();

	@Override
	protected void addHeaderView(LayoutInflater inflater, AbsListView listView) {
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// No header view is added, so the click position maps directly to an index in
		// mArticles.list. Positions outside the list are ignored.
		if (position >= 0 && position < mArticles.list.size()) {
			ItemMyActivity item = mArticles.list.get(position);
			MyActivityDetailActivity.gotoActivity(getActivity(), item);
		}
	}

	/**
	 * Builds a titled message dialog with a close button. The icon is attached only when the item
	 * is not used and a drawable was supplied.
	 */
	private void showHintDialog(boolean isUsed, String msg, Drawable icon) {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(getActivity());
		customBuilder
		.setTitle("奖品详情")
		.setMessage(msg)
		.setNegativeButton(
				"     关闭     ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});

		// 已使用则不显示二维码
		if (!isUsed && icon != null)
		{
			customBuilder.setIcon(icon);
		}

		AlertDialog dialog = customBuilder.create();
		dialog.show();
	}
	
	/**
	 * Renders a QR code the same way as MyActivityDetailActivity.Create2DCode but wraps the result
	 * in a BitmapDrawable. Returns null when encoding fails.
	 */
	public static Drawable Create2DCode(String qrcode,int qrWidth)
	{
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(qrcode, BarcodeFormat.QR_CODE,qrWidth, qrWidth);
		}
		catch (WriterException e)
		{
			e.printStackTrace();
			return null;
		}
		
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了 
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return new BitmapDrawable(bitmap);
	}

	@Override
	protected void loadOfflineData() {
		mArticles = new MyActivityResponse();
		// Cached items are keyed by mCategory.toString(), the same key that doOnPostExecute saves
		// under. A null read leaves the list empty.
		ArrayList<ItemMyActivity> articles = OfflineStorage.readOfflineData(getActivity(), mCategory.toString());
		if (articles != null) {
			mArticles.list.addAll(articles);
		}

	}

	@Override
	public void listViewBindAdapter() {
		mAdapter = new MyActivityListAdapter(mImageFetcher);
		mAdapter.setDataset(mArticles.list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public MyActivityResponse getOnlineDataInBackground() {
		GetMyActivityTask task = new GetMyActivityTask();
		task.page_number = mPage;
		// cate_id must parse as an int, so "1" becomes status 1. A non-numeric id throws
		// NumberFormatException here.
		task.status=Integer.parseInt(mCategory.getCate_id());
		// doWork is called directly, so the post runs on whichever thread calls this method.
		task.doWork();
		// A failed task yields null, and doOnPostExecute then changes nothing.
		if (task.isResultOK() && task.mResponse != null) {
			return task.mResponse;
		}
		return null;
	}

	/**
	 * isloaded turns true on the first pass through the merge branch. After that, an empty page
	 * shows the no-new-data toast instead of merging nothing.
	 */
	private boolean isAutoLoad() {
		return isloaded;
	}

	@Override
	public void doOnPostExecute(MyActivityResponse result) {
		if (null != result) {
			// An error reply shows its message. When nothing is loaded and the page is empty, the
			// empty view shows. Every other reply is merged.
			if (result.HasError()) {
				Toast.makeText(getActivity(), result.getErrMsg(),Toast.LENGTH_LONG).show();
			} else {
				if (mArticles.list.size() == 0 && result.list.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else if(result.list.size() == 0 && isAutoLoad()){
					Toast.makeText(getActivity(), "没有新的数据", Toast.LENGTH_SHORT).show();
				}
				else {
					// 存储刷新时间
					saveUpdateTime(System.currentTimeMillis());
					isloaded=true;
					// On page 0, cached or earlier items are dropped before appending, so a
					// refresh replaces the list instead of duplicating it. For example, 5 cached
					// items and a first page of 3 leave 3 items and mPage at 1.
					if (this.mPage == 0 && mArticles != null
							&& mArticles.list.size() > 0) {
						mArticles.list.clear();
					}

					this.mPage++;
					mArticles.list.addAll(result.list);
					// The whole merged list is saved, so the offline copy grows with each page
					// loaded.
					OfflineStorage.saveOfflineData(mArticles.list,
							mCategory.toString());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}

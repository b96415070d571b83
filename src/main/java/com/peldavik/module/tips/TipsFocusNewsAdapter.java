/*
 * A tips-module type of FocusNewsAdapter; the constructor hands its three arguments straight to it
 * and adds nothing.
 */
package com.peldavik.module.tips;

import android.app.Activity;
import android.view.View;

import com.google.image.ImageFetcher;
import com.peldavik.module.news.FocusNewsAdapter;

public class TipsFocusNewsAdapter extends FocusNewsAdapter {

	public TipsFocusNewsAdapter(Activity activity, ImageFetcher imageFetcher, View headView) {
		super(activity, imageFetcher, headView);
	}
}

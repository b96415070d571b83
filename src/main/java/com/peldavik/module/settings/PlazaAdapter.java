/*
 * Reads its data straight from the activity's plazaList field on every call instead of keeping a
 * copy. Replacing or changing that list and then calling notifyDataSetChanged is enough to refresh
 * the grid. The inflater and image display options also come from the activity.
 */
package com.peldavik.module.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldavik.module.core.model.WebPluginInfo;

/**
 * The plugin grid of PlazaActivity: one cell (image and title) per WebPluginInfo of the activity's
 * current plazaList.
 */
public class PlazaAdapter extends BaseAdapter {
	private PlazaActivity activity;

	public PlazaAdapter(PlazaActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null plazaList means an empty grid.
		return activity.plazaList == null ? 0 : activity.plazaList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.plazaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.item_plaza, parent, false);
		}
		WebPluginInfo plugin = (WebPluginInfo) getItem(position);
		// The cell's image is loaded by the ImageLoader singleton using the activity's display
		// options.
		ImageLoader.getInstance().displayImage(plugin.getAction_img(),
				(ImageView) convertView.findViewById(R.id.img_plugin), activity.displayOptions);
		((TextView) convertView.findViewById(R.id.text_plugin)).setText(plugin.getAction_title());
		return convertView;
	}
}

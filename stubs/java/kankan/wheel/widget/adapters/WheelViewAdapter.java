// Stand-in of the android-wheel widget for local runs and tests: the items of a WheelView.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of the item at index; convertView, when not null, may be reused. */
	View getItem(int index, View convertView, ViewGroup parent);
}

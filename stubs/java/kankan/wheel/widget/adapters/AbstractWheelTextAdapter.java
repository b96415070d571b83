// Stand-in of the android-wheel widget for local runs and tests: an adapter whose items are texts.
// An item is the layout itemResource (or a plain centred TextView when it is NO_RESOURCE) with its
// text put in the TextView itemTextResource (or the item itself when that is NO_RESOURCE and the
// item is a TextView). The text size applies to the plain TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;

	private static final int DEFAULT_TEXT_SIZE = 24;
	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Size in sp of the plain TextView items. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : newItemView(parent);
		TextView textView = findTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text != null ? text : "");
		}
		return view;
	}

	private View newItemView(ViewGroup parent) {
		if (itemResourceId != NO_RESOURCE) {
			return inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setLines(1);
		return textView;
	}

	private TextView findTextView(View view) {
		if (itemTextResourceId != NO_RESOURCE) {
			View found = view.findViewById(itemTextResourceId);
			return found instanceof TextView ? (TextView) found : null;
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}

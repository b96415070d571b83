// Stand-in of the android-wheel widget for local runs and tests: a text adapter over an array.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.length : 0;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item != null ? item.toString() : null;
	}
}

// Stand-in of the android-wheel widget for local runs and tests: hears each change of a WheelView's current item.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

// Stand-in of the android-wheel widget for local runs and tests: hears the start and the end of a
// scroll of a WheelView by the user.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

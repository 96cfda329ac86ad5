/*
 * WheelView calls onScrollingStarted on a touch down and onScrollingFinished on the matching touch
 * up.
 */
package com.demo.Wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

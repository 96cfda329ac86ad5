/*
 * WheelView.setCurrentItem calls onChanged with the old and new index after each real change.
 */
package com.demo.Wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Maps wheel index i to the text of minValue + i, over maxValue - minValue + 1 items; for 5..40
 * that is 36 items, and index 0 reads "5".
 */
package com.demo.Wheel;

/**
 * The numbers min..max as the wheel's items.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}

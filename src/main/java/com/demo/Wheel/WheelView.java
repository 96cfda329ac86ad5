/*
 * Draws a NumericWheelAdapter's items around currentItem and turns vertical drags into a new
 * current item. A down records the start y and item. Each move or up converts the distance into
 * whole rows, clamps the result to the adapter's range and hands it to setCurrentItem, the only
 * place that notifies change listeners. Without an adapter nothing is drawn and touches are not
 * consumed.
 */
package com.demo.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: the current item in the middle, a drag moves it.
 */
public class WheelView extends View {

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float startY;
	private int startItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range and unchanged indexes are dropped, so listeners never get oldValue equal to
		// newValue, and a drag clamped at either end fires nothing more.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// One row is the view height split by visibleItems, and never less than 1; a 250 px view
		// with 5 items gives 50 px rows.
		return Math.max(getHeight() / visibleItems, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		paint.setTextSize(itemHeight * 0.6f);
		// For 5 visible items i runs -2..2: the current row in black, with two grey rows on each
		// side; indexes past either end are left blank.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				float y = getHeight() / 2 + i * itemHeight + itemHeight * 0.2f;
				canvas.drawText(adapter.getItem(index), getWidth() / 2, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startItem = currentItem;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Distance is taken from the gesture's start, not the last move, so rows do not pile
			// up. With 50 px rows, a finger 120 px above its start gives startItem + 2, because
			// the cast truncates 2.4.
			int item = startItem + (int) ((startY - event.getY()) / getItemHeight());
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, item)));
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}

/*
 * Draws an on or off background stretched over the whole view, plus a square knob as wide as the
 * view is high: at the left when off, at the right end when on. A finger lifted while enabled goes
 * through performClick, which flips the state, redraws and reports the new state to the listener.
 * setCheck changes the state without a report.
 */
package com.demo.switches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meltazo.switchgo.R;

/**
 * An on/off switch drawn from three bitmaps; a tap while enabled flips it.
 */
public class MySlipSwitch extends View {

	public static Bitmap bg_on, bg_off, slip_btn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip);
	}

	public void setCheck(boolean isChecked) {
		isSwitchOn = isChecked;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bg = isSwitchOn ? bg_on : bg_off;
		canvas.drawBitmap(bg, null, new Rect(0, 0, getWidth(), getHeight()), null);
		// For a 120 by 40 view the knob covers x 80..120 when on and x 0..40 when off.
		int left = isSwitchOn ? getWidth() - getHeight() : 0;
		canvas.drawBitmap(slip_btn, null, new Rect(left, 0, left + getHeight(), getHeight()), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Every event is consumed while enabled so that the up reaches this view; only the up
		// toggles.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (isEnabled()) {
			setCheck(!isSwitchOn);
			if (onSwitchListener != null) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
		}
		return true;
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}

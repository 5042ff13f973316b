/*
 * Turns a stock SeekBar upright by swapping width and height during measuring and sizing, rotating
 * the canvas before drawing, and replacing touch handling with its own mapping from the touch's y
 * to progress. It keeps its own reference to the change listener so that onTouchEvent can report
 * the start and stop of tracking itself.
 */
package com.telbeto.varticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the bottom is 0, the top is the maximum. It is a normal SeekBar laid
 * out and drawn turned by 90 degrees, with the touch handled along the height.
 */
public class VseekBar extends SeekBar {

	private OnSeekBarChangeListener changeListener;

	public VseekBar(Context context) {
		super(context);
	}

	public VseekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VseekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		changeListener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with the two specs exchanged, then swapped back: a slot 40
		// wide and 300 tall is measured as 300 by 40 and reported as 40 by 300.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sees a bar h wide and w tall, so it lays out track and thumb along the
		// real height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// With both steps, a point drawn at x lands at screen y = height - x: x = 0 at the bottom,
		// x = height at the top.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/** Sets the progress and moves the thumb to it at once. */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed in onSizeChanged; the constructor also comes here, before any size.
		if (getWidth() > 0 && getHeight() > 0) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(this);
			}
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			setProgressFromY(event.getY());
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every action is consumed, so the move and up events keep arriving here.
		return true;
	}

	private void setProgressFromY(float y) {
		int height = getHeight();
		// Before layout there is no height to map a touch onto.
		if (height <= 0) {
			return;
		}
		// The top is the maximum: with max 100 and height 400, y = 100 gives 100 - 25 = 75; a drag
		// above or below the bar is clamped to max or 0.
		int progress = getMax() - (int) (getMax() * y / height);
		setProgress(Math.max(0, Math.min(getMax(), progress)));
	}
}

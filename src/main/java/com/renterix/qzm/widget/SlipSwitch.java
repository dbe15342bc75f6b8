/*
 * A toggle drawn by hand: mSwitchOn is shown as a rounded track with a white knob. The state flips
 * only in performClick, which runs on a tap and also tells the listener. setSwitchOn changes the
 * state and redraws without calling the listener, so setting the starting state triggers nothing.
 */
package com.renterix.qzm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: green with the knob right when on, grey with the knob left when off. A tap
 * turns it over and tells the listener.
 */
public class SlipSwitch extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private boolean mSwitchOn;
	private OnSwitchListener mOnSwitchListener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSwitchOn(boolean switchOn) {
		mSwitchOn = switchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener gets the new value.
		setSwitchOn(!mSwitchOn);
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onSwitched(mSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52 by 28 dp in pixels; resolveSize keeps that unless the parent asks for an
		// exact size or allows less. At density 2 this asks for 104 by 56 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height makes the track ends fully round. The knob sits one radius from an end
		// and is 3 px smaller, so a rim shows; at 104 by 56 px the on knob is centred at x 76 with
		// radius 25.
		float radius = getHeight() / 2f;
		mTrack.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(mSwitchOn ? 0xFF4CAF50 : 0xFFBDBDBD);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(mSwitchOn ? getWidth() - radius : radius, radius, radius - 3, mPaint);
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}

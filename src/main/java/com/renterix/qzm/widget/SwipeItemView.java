/*
 * A row built from slide_view_merge, with the content frame and the holder side by side. The row's
 * own scrollX sets how much of the holder shows, from 0 when closed to the holder width when open.
 * CustomSwipeListView feeds it touches through onRequireTouchEvent. A move becomes a swipe once it
 * passes the touch slop and is more than twice as wide as it is tall; the row then follows the
 * finger and on release snaps open or shut at half the holder width. The snap runs through a
 * Scroller stepped once per frame by mScrollStep.
 */
package com.renterix.qzm.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renterix.hz.R;

/**
 * A list row that slides left to show its holder (R.id.holder, the accept button) beside the
 * content. CustomSwipeListView hands it the row's touches; a disabled row does not slide.
 */
public class SwipeItemView extends LinearLayout {
	/** True while the holder is slid out. */
	public boolean isOpen;
	private final FrameLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;
	private int mDownX, mDownY, mDownScrollX;
	private boolean mSwiping;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every frame until the Scroller finishes; the last scrollTo lands on
			// the final position.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	public SwipeItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Slides the holder back in. */
	public void shrink() {
		// Does nothing when the row is already closed and at rest.
		if (isOpen || getScrollX() != 0) {
			isOpen = false;
			smoothScrollTo(0, 0);
		}
	}

	public void smoothScrollTo(int destX, int destY) {
		int dx = destX - getScrollX();
		// The duration in ms is twice the distance, so closing from 120 px takes 240 ms.
		mScroller.startScroll(getScrollX(), getScrollY(), dx, destY - getScrollY(), Math.abs(dx) * 2);
		// Removing a pending step first keeps only one chain of steps per row.
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/**
	 * Takes one of the list's touch events; true while the touch is a horizontal swipe of this
	 * row, so that the list leaves it alone.
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			// The starting offset lets a swipe begin on an open row; later moves are measured from
			// it.
			mDownScrollX = getScrollX();
			mSwiping = false;
			// Down is never claimed, so taps and list scrolling still start normally.
			return false;
		case MotionEvent.ACTION_MOVE:
			int dx = x - mDownX;
			// With slop 16, moving 30 px sideways and 10 down starts a swipe, while 30 sideways
			// and 20 down does not, since 30 is not more than 40. Once started, the gesture stays
			// a swipe until the finger lifts.
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(y - mDownY)) {
				mSwiping = true;
			}
			if (mSwiping) {
				// Moving left gives a negative dx and a larger offset, clamped between 0 and the
				// holder width. With a 120 px holder open at 120, dragging right by 50 gives 70.
				scrollTo(Math.max(0, Math.min(mDownScrollX - dx, mHolder.getWidth())), 0);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// Snaps open only past half the holder width: with a 120 px holder, 61 opens and 60
			// closes.
			isOpen = getScrollX() > mHolder.getWidth() / 2;
			smoothScrollTo(isOpen ? mHolder.getWidth() : 0, 0);
			if (mOnSlideListener != null) {
				// Only the end of a swipe reports here; shrink never calls the listener.
				mOnSlideListener.onSlide(this, isOpen ? 2 : 0);
			}
			return true;
		}
		return false;
	}

	public interface OnSlideListener {
		/** status 2: slid open; 0: closed. */
		void onSlide(View view, int status);
	}
}

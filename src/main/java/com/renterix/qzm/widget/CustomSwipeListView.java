/*
 * On each ACTION_DOWN the row under the finger becomes mFocusedItemView, and every later event of
 * that gesture goes first to the row's onRequireTouchEvent. Once the row claims the gesture, the
 * list gets one ACTION_CANCEL and then nothing more, which ends its own scroll and pressed state.
 * mFocusedItemView is static, so all instances of this list share it.
 */
package com.renterix.qzm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose SwipeItemView rows slide sideways: a touch on a row makes it the focused row,
 * and a horizontal swipe goes to that row instead of the list.
 */
public class CustomSwipeListView extends ListView {
	/** The row last touched, or null when the touch was not on a sliding row. */
	public static SwipeItemView mFocusedItemView;
	private boolean mSwipeTaken;

	public CustomSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// pointToPosition gives an adapter position but getChildAt takes a child index, so the
			// first visible position is subtracted; row 12 with row 10 at the top is child 2.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = child instanceof SwipeItemView ? (SwipeItemView) child : null;
			// Reset for each gesture, so every new swipe sends its own cancel.
			mSwipeTaken = false;
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			if (!mSwipeTaken) {
				// The list lets go of the touch, so the swipe neither scrolls nor clicks.
				mSwipeTaken = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Consumed, so the list does not also scroll.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

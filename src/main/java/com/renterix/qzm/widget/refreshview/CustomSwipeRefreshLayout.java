/*
 * Turns a vertical LinearLayout into a pull-to-refresh container by putting a hidden head above
 * the wrapped list and measuring how far a finger moves down from where it went down.
 * onInterceptTouchEvent takes a downward move past the touch slop away from the children.
 * onTouchEvent then updates the head text while moving, and on lift either starts a refresh
 * through the listener or schedules the head to hide. While mRefreshing is set, every touch is
 * ignored until onRefreshingComplete clears it. All paths share the mHideHead runnable, and
 * showHead cancels any pending one so a late hide cannot blank a head that was just shown.
 */
package com.renterix.qzm.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.hz.R;

/**
 * Wraps a list: pulling down from the top (while enabled) by more than the trigger distance and
 * letting go calls onRefresh; onRefreshingComplete ends the refresh. A head above the list tells
 * the state.
 */
public class CustomSwipeRefreshLayout extends LinearLayout {
	private final int mTouchSlop;
	private final int mTriggerDistance;
	private View mHead;
	private View mHeadProgressBar;
	private TextView mHeadText;
	private boolean mTopProgressBar = true, mTopRefreshingHead = true;
	private int mReturnToOriginalTimeout, mRefreshCompleteTimeout;
	private OnRefreshListener mOnRefreshListener;
	private float mDownY;
	private boolean mRefreshing;

	private final Runnable mHideHead = new Runnable() {
		@Override
		public void run() {
			mHead.setVisibility(View.GONE);
		}
	};

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The trigger distance is 80 dp in pixels; at density 2.0, for example, a pull must reach
		// 160 px.
		mTriggerDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHead = View.inflate(getContext(), R.layout.default_swiperefresh_head_layout, null);
		mHeadProgressBar = mHead.findViewById(R.id.default_header_progressbar);
		mHeadText = (TextView) mHead.findViewById(R.id.default_header_textview);
		mHead.setVisibility(View.GONE);
		// Index 0 puts the head above the wrapped list in the vertical layout; it stays GONE until
		// a pull shows it.
		addView(mHead, 0);
	}

	/** Only the pull-down mode (2) is built; the mode is taken in the callers' form. */
	public void setRefreshMode(int mode) {
	}

	public void enableTopProgressBar(boolean enable) {
		mTopProgressBar = enable;
	}

	public void enableTopRefreshingHead(boolean enable) {
		mTopRefreshingHead = enable;
	}

	/** How long the head stays after a pull too short to refresh, in ms. */
	public void setmReturnToOriginalTimeout(int timeout) {
		mReturnToOriginalTimeout = timeout;
	}

	/** How long the head shows "complete" after a refresh, in ms. */
	public void setmRefreshCompleteTimeout(int timeout) {
		mRefreshCompleteTimeout = timeout;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshingComplete() {
		mRefreshing = false;
		showHead(R.string.csr_text_state_complete, false);
		// A timeout that was never set is 0, so the head then hides on the next pass of the
		// message loop.
		postDelayed(mHideHead, mRefreshCompleteTimeout);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false while refreshing leaves every gesture to the list, so a second refresh
		// cannot start before onRefreshingComplete.
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		// Only a downward move beyond the slop is taken, and upward moves stay with the list; with
		// a 16 px slop, a move from y=100 to y=120 gives 20 > 16 and is intercepted.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getY() - mDownY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		float pulled = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			showHead(pulled >= mTriggerDistance ? R.string.csr_text_state_ready
					: R.string.csr_text_state_normal, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never refreshes, even past the trigger, and nothing refreshes without a
			// listener; both only hide the head after mReturnToOriginalTimeout.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mTriggerDistance
					&& mOnRefreshListener != null) {
				mRefreshing = true;
				showHead(R.string.csr_text_state_refresh, mTopProgressBar);
				mOnRefreshListener.onRefresh();
			} else {
				postDelayed(mHideHead, mReturnToOriginalTimeout);
			}
			break;
		}
		return true;
	}

	private void showHead(int text, boolean progress) {
		removeCallbacks(mHideHead);
		mHeadText.setText(text);
		mHeadProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		mHead.setVisibility(mTopRefreshingHead ? View.VISIBLE : View.GONE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}

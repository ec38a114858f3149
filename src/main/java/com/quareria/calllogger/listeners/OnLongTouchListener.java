/*
 * Runs an action once a finger has stayed down on a view for a set delay, and treats a shorter
 * touch as a normal click. ACTION_DOWN clears a flag and posts a delayed runnable that sets the
 * flag and runs the action. On ACTION_UP, if the flag is still clear, the runnable is removed and
 * performClick is called; if the flag is set, the event is consumed. Moving beyond the touch slop
 * outside the view, or ACTION_CANCEL, removes the pending runnable.
 */
package com.quareria.calllogger.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OnLongTouchListener implements View.OnTouchListener {
	private Runnable mPendingCheckForLongPress = new Runnable() {
		public void run() {
			mHasPerformedLongPress = true;
			mAction.run();
		}
	};
	private long mDelay;
	private boolean mHasPerformedLongPress;
	private Runnable mAction;

	public OnLongTouchListener(Runnable action, long delay) {
		mAction = action;
		mDelay = delay;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHasPerformedLongPress = false;
				view.postDelayed(mPendingCheckForLongPress, mDelay);
				break;
			case MotionEvent.ACTION_UP:
				if (!mHasPerformedLongPress) {
					if (mPendingCheckForLongPress != null) {
						view.removeCallbacks(mPendingCheckForLongPress);
					}
					view.performClick();
				}
				else {
					view.setPressed(false);
					// This is the only case that returns true, so down, move and short-tap up
					// events still reach the view's own handling.
					result = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				final int x = (int) event.getX();
				final int y = (int) event.getY();

				// Be lenient about moving outside of buttons
				int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
				if ((x < 0 - slop) || (x >= view.getWidth() + slop) || (y < 0 - slop)
						|| (y >= view.getHeight() + slop)) {
					// Outside button
					if (mPendingCheckForLongPress != null) {
						view.removeCallbacks(mPendingCheckForLongPress);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A parent took over the gesture: the pending long press must not run.
				view.removeCallbacks(mPendingCheckForLongPress);
				break;
		}
		return result;
	}
}

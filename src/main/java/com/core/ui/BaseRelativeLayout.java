/*
 * Records where and when the last tap began and ended, in both view-relative and raw screen
 * coordinates, without consuming the events. The fields are public so other code can read them
 * after a click, and -999 or 0 means a value has not been recorded yet.
 */
package com.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {
	public int down_x = -999;
	public int down_y = -999;
	public int up_x = -999;
	public int up_y = -999;

	public int re_down_x = -999;
	public int re_down_y = -999;
	public int re_up_x = -999;
	public int re_up_y = -999;
	public long startTimeStamp = 0L;
	public long endTimeStamp = 0L;

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction is compared directly, so a secondary-pointer action with its index bits set
		// matches no case and falls through to super.
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			re_down_x = (int) ev.getX();
			re_down_y = (int) ev.getY();

			down_x = (int) ev.getRawX();
			down_y = (int) ev.getRawY();

			startTimeStamp = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			re_up_x = (int) ev.getX();
			re_up_y = (int) ev.getY();

			up_x = (int) ev.getRawX();
			up_y = (int) ev.getRawY();

			endTimeStamp = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning false for moves means this layout never intercepts a drag, so its children
			// keep receiving it.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}

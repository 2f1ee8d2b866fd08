/*
 * Extends SlidingDrawer to record where a touch went down and, while it stays pressed, log how far
 * it has moved vertically since then; every event still goes to the normal drawer handling.
 */
package com.dalvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

public class MOSlidingDrawer extends SlidingDrawer {

	private float oldX;
	private float oldY;
	
	private boolean isPressing = false;
	
	public MOSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldX = event.getX();
			oldY = event.getY();
			isPressing = true;
			break;
		case MotionEvent.ACTION_UP:
			isPressing = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive value means the touch moved upward, e.g. down at y=300 and now at y=250
			// logs 50; moves with no recorded down are ignored.
			if(isPressing)
				Log.e("sliding y", String.valueOf(oldY - event.getY()));
			break;
		}		
		return super.onTouchEvent(event);
	}

	
	
}

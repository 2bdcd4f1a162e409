/*
 * On each touch-down, asks the parent to stop or allow intercepting the gesture, according to
 * lockParent, then passes the event to the view's own handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class ScrollLockTouchListener implements View.OnTouchListener
{
	private final boolean lockParent;


	protected ScrollLockTouchListener(@NonNull View view, boolean lockParent)
	{
		this.lockParent = lockParent;
		view.setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View v, MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.getParent().requestDisallowInterceptTouchEvent(lockParent);
		}

		return v.onTouchEvent(ev);
	}
}

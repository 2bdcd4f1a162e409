/*
 * RecyclerView that records the RecyclerListAdapter attached to it, so code holding only a view
 * inside a row can reach both the list and the row's holder. It can also swallow all touch input
 * on request.
 */
package it.selvitia.util.recyclerlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerList extends RecyclerView {

	public static class ItemRef {
		public final RecyclerListViewHolder holder;
		public final RecyclerList list;

		public ItemRef(RecyclerList list, RecyclerListViewHolder holder) {
			this.list = list;
			this.holder = holder;
		}
	}

	RecyclerListAdapter adapter;
	private boolean touchDisabled;

	public RecyclerList(Context context) {
		this(context, null);
	}

	public RecyclerList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Find the ItemRef for a child View
	 *
	 * @param view to start from
	 * @return the ItemRef, null if not found
	 */
	static ItemRef findItemRef(View view) {

		// Walks up the parents to the view whose parent is a RecyclerList, which is the row's root
		// view; a view outside any RecyclerList reaches a non-View parent and yields null.
		if (view == null) {
			return null;
		}

		for (;;) {
			ViewParent parent = view.getParent();

			if (parent instanceof RecyclerList) {
				RecyclerList list = (RecyclerList) parent;
				// The cast holds because RecyclerListAdapter only creates holders that extend
				// RecyclerListViewHolder.
				return new ItemRef(list, (RecyclerListViewHolder) list.getChildViewHolder(view));
			}

			if (parent instanceof View) {
				view = (View) parent;
				continue;
			}

			return null;
		}
	}

	public RecyclerListAdapter getRecyclerListAdapter() {
		return adapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Intercepting every event keeps rows and their buttons from receiving touches, and
		// onTouchEvent then consumes them, so scrolling stops too.
		if (touchDisabled) {
			return true;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (touchDisabled) {
			return true;
		}
		return super.onTouchEvent(e);
	}

	public void setListTouchDisabled(boolean touchDisabled) {
		this.touchDisabled = touchDisabled;
	}
}

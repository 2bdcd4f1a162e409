/*
 * Divider decoration that asks the list's RecyclerListAdapter, row by row, whether the divider's
 * offset applies, and otherwise gives the row no offset; the parent must be a RecyclerList.
 */
package it.selvitia.util.recyclerlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends DividerItemDecoration {

	public ListDividerDecoration(Context context, int orientation) {
		super(context, orientation);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		RecyclerListAdapter adapter = ((RecyclerList) parent).getRecyclerListAdapter();

		int position = parent.getChildAdapterPosition(view);

		// A view with no adapter position keeps outRect as it was passed in.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}

		if (adapter.canAnimate(this, position)) {
			super.getItemOffsets(outRect, view, parent, state);
		}
		else {
			outRect.setEmpty();
		}
	}
}

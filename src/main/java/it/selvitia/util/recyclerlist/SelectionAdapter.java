/*
 * Adds multi-selection in an action mode to the list adapter. Selected rows are kept as adapter
 * positions in a sorted set. A long click on a row flagged for it adds the row and asks the
 * SelectionListener to start the action mode; after that, clicks toggle selection and the check
 * buttons of CheckableViewHolder write into the same set. Each change is reported to the listener
 * so it can refresh the action mode, and setListener must be given a SelectionListener first.
 */
package it.selvitia.util.recyclerlist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class SelectionAdapter<I, VH extends CheckableViewHolder> extends RecyclerListAdapter<I, VH> {

	public interface ItemFilter<I> {
		boolean accept(int position, I item);
	}


	/**
	 * Set by startActionMode and cleared by onActionModeDestroyed; isActionMode tests it.
	 */
	ActionMode actionMode;
	private SelectionListener listener2;
	/**
	 * Positions of the selected rows in ascending order; removeSelectedItems relies on that order.
	 */
	TreeSet<Integer> selectedPositions = new TreeSet<Integer>();

	public SelectionAdapter(Context context, boolean hasStableIds, int dragBackgroundColor, int swipeBackgroundColor, int leftColor, int leftIcon, int rightColor, int rightIcon) {
		super(context, hasStableIds, dragBackgroundColor, swipeBackgroundColor, leftColor, leftIcon, rightColor, rightIcon);
	}

	public void clearSelection() {
		if (selectedPositions.size() > 0) {
			selectedPositions.clear();
			listener2.updateActionMode();
			getAdapter().notifyDataSetChanged();
		}
	}

	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	public int getFirstSelectedPosition() {
		return selectedPositions.size() == 0 ? -1 : selectedPositions.first();
	}

	public int getSelectedCount() {
		return selectedPositions.size();
	}

	public SortedSet<Integer> getSelectedPositions() {
		// Returns the live set, so changes made through it alter the selection without notifying
		// the listener or the adapter.
		return selectedPositions;
	}

	public boolean isActionMode() {
		return actionMode != null;
	}

	public boolean isSelected(int position) {
		return selectedPositions.contains(position);
	}

	@Override
	public void onClick(View v) {

		// Outside the action mode the holder stays null and the click goes to the base handler.
		RecyclerListViewHolder holder = actionMode != null ? RecyclerList.findItemRef(v).holder : null;

		// In action mode the click toggles the item selection
		if (holder != null
				&& (holder.selectionState & ITEM_FLAG_ACTION_MODE_CLICKABLE) == 0) {

			int position = holder.getAdapterPosition();

			setSelected(position, !isSelected(position));
		}
		else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {

		RecyclerListViewHolder itemHolder = RecyclerList.findItemRef(v).holder;

		// If the long click starts the action mode
		if ((itemHolder.selectionState & (ITEM_FLAG_LONG_CLICKABLE | ITEM_FLAG_ACTION_MODE_SELECTABLE))
				== (ITEM_FLAG_LONG_CLICKABLE | ITEM_FLAG_ACTION_MODE_SELECTABLE)) {

			// If no item is being dragged or swiped in this moment
			if (getDraggingHolder() == null && getSwipingHolder() == null) {

				int position = getItemPosition(v);

				selectedPositions.add(position);

				startActionMode();

				return true;
			}

			// Returning false leaves the long click unconsumed while a row is being dragged or
			// swiped.
			return false;
		}

		return super.onLongClick(v);
	}

	public List<I> removeSelectedItems() {

		List<I> removedItems = new ArrayList<I>(selectedPositions.size());

		// The position will change at each iteration, so we must adapt the
		// updated index for each row
		int i = 0;
		// Ascending order makes the offset work: with {1,3,4} selected, the removals hit 1, then
		// 3-1=2, then 4-2=2, since each earlier removal shifted later rows up by one.
		for (Integer position : selectedPositions) {

			// Remove the item; removeItem already notifies the adapter
			position -= i;
			removedItems.add(removeItem(position));
			i++;
		}

		// Finish the item position selections
		if (selectedPositions.size() > 0) {
			selectedPositions.clear();
			listener2.updateActionMode();
		}

		return removedItems;
	}

	/**
	 * Select all the items
	 */
	public void selectAll() {

		List<I> items = getItemsCopy();

		if (items.size() > 0) {

			for (int i = 0; i<items.size(); i++) {
				// Every position from 0 to size-1 is added; the copy is used only for its size.
				selectedPositions.add(i);
			}

			listener2.updateActionMode();

			getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Select all the items for which the predicate returns true.
	 */
	public void selectWhere(ItemFilter<I> filter) {

		List<I> items = getItemsCopy();

		if (items.size() > 0) {

			// Unlike selectAll, the previous selection is replaced, but an empty list leaves it
			// untouched.
			selectedPositions.clear();

			for (int i = 0; i<items.size(); i++) {
				if (filter.accept(i, items.get(i))) {
					selectedPositions.add(i);
				}
			}

			listener2.updateActionMode();

			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void setListener(RecyclerListListener listener) {

		if (listener instanceof SelectionListener) {
			listener2 = (SelectionListener) listener;
			super.setListener(listener);
		}
		else {
			throw new UnsupportedOperationException("Please provide the correct listener");
		}
	}

	public void setSelected(int position, boolean selected) {
		setSelected(position, selected, true);
	}

	public void startActionMode() {

		// The mode is stored before the rebind below, so isActionMode is already true while rows
		// are bound.
		actionMode = listener2.startActionMode();

		// The long click is disabled while the action mode is on
		flagMask &= ~ITEM_FLAG_LONG_CLICKABLE;

		// We must start the action mode on all the items
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Updates the selection state of the check boxes.
	 */
	protected void updateSelectionViews(int position, CheckBox check, ImageView image) {

		boolean isEditing = isActionMode();

		if (isEditing) {

			boolean isSelected = isSelected(position);

			// True only when a hidden check box still shows checked from the row it was last bound
			// to and this row is unselected; the drawable then jumps to its final state so no
			// uncheck transition plays.
			boolean animate = !isSelected
					&& check.isChecked()
					&& check.getVisibility() != View.VISIBLE;

			check.setChecked(isSelected);

			if (animate) {
				check.jumpDrawablesToCurrentState();
			}
		}

		check.setVisibility(isEditing ? View.VISIBLE : View.GONE);
		image.setVisibility(isEditing ? View.GONE : View.VISIBLE);
	}

	void onActionModeDestroyed() {
		actionMode = null;
		// Restores the long click bit that startActionMode cleared; clearing the set below does
		// not call the listener.
		flagMask |= ITEM_FLAG_LONG_CLICKABLE;

		// Clear the positions
		selectedPositions.clear();
		getAdapter().notifyDataSetChanged();
	}

	void setSelected(int position, boolean selected, boolean notify) {

		// Unchanged state is a no-op, so the listener only hears real changes, and a check box
		// event that repeats the current state goes no further.
		if (isSelected(position) == selected) {
			return;
		}

		if (selected) {
			selectedPositions.add(position);
		}
		else {
			selectedPositions.remove(position);
		}

		// notify is false when the check box itself made the change and already shows it.
		if(notify)
			getAdapter().notifyItemChanged(position);

		listener2.onSelectionChanged(position, selected);
	}
}

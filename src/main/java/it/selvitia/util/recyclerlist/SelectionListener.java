package it.selvitia.util.recyclerlist;

import androidx.appcompat.view.ActionMode;

/**
 * Required by SelectionAdapter, which rejects any other RecyclerListListener.
 */
public interface SelectionListener extends RecyclerListListener {
	/**
	 * Notification that a selection state has changed
	 */
	void onSelectionChanged(int position, boolean selected);

	/**
	 * Updates the contents of the current Action Mode
	 */
	void updateActionMode();

	/**
	 * Command the host activity/fragment to start the Action Mode
	 */
	ActionMode startActionMode();
}

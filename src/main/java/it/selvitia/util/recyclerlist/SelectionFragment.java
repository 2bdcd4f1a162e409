/*
 * Fragment side of the selection. It starts the support action mode with itself as callback,
 * reruns onPrepareActionMode whenever the selection changes, and hands the end of the action mode
 * back to the adapter. It also carries the selected positions and the action mode state across
 * recreation of the fragment.
 */
package it.selvitia.util.recyclerlist;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import java.io.Serializable;
import java.util.TreeSet;

public abstract class SelectionFragment extends RecyclerListFragment implements ActionMode.Callback, SelectionListener {

	private SelectionAdapter selectionAdapter;

	protected void setSelectionAdapter(SelectionAdapter adapter) {
		selectionAdapter = adapter;
		super.attachAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (selectionAdapter != null) {
			// Only whether the mode is on is saved; the mode itself is rebuilt on restore.
			outState.putBoolean("it.selvitia.util.ACTION_MODE", selectionAdapter.actionMode != null);
			// The TreeSet is Serializable, so the selection survives recreation. It is read back
			// in onViewStateRestored.
			outState.putSerializable("it.selvitia.util.SELECTED_ITEMS", selectionAdapter.selectedPositions);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			Serializable set = savedInstanceState.getSerializable("it.selvitia.util.SELECTED_ITEMS");
			if (set instanceof TreeSet<?>) {
				// The saved positions are merged into the current set. Subclasses call
				// setSelectionAdapter in onActivityCreated, which runs before this.
				selectionAdapter.selectedPositions.addAll((TreeSet<Integer>) set);
			}
			// Restarting rebinds every row with the long click masked off, as before recreation.
			if (savedInstanceState.getBoolean("it.selvitia.util.ACTION_MODE", false)) {
				selectionAdapter.startActionMode();
			}
		}
	}

	@Override
	public void updateActionMode() {
		if (selectionAdapter.actionMode != null) {
			// Reruns onPrepareActionMode on the live mode so subclasses can update its title and
			// menu for the new selection.
			onPrepareActionMode(selectionAdapter.actionMode, selectionAdapter.actionMode.getMenu());
		}
	}

	@Override
	public ActionMode startActionMode() {
		return ((AppCompatActivity) getActivity()).startSupportActionMode(this);
	}

	@Override
	public void onSelectionChanged(int position, boolean selected) {
		if (selectionAdapter.actionMode != null) {
			onPrepareActionMode(selectionAdapter.actionMode, selectionAdapter.actionMode.getMenu());
		}
	}

	protected String formatCount(int count, int resZero, int resOne, int resMany) {

		Resources res = getActivity().getResources();

		// Picks the string by count: 0 uses resZero, 1 uses resOne, and any other count uses
		// resMany, so 5 gives the resMany string formatted with 5. A zero resource id falls back
		// to the bare number.
		int resId = count == 0 ? resZero : count == 1 ? resOne : resMany;

		if (resId == 0) {
			return Integer.toString(count);
		}

		return String.format(res.getString(resId), count);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Ends the adapter's action mode state, clearing the selection and restoring long clicks.
		selectionAdapter.onActionModeDestroyed();
	}
}

/*
 * Keeps the backing list of items for an adapter and pairs each change with the matching
 * RecyclerView notification on the adapter the subclass supplies. A dirty flag records that the
 * contents were changed until a caller resets it with setDirty.
 */
package it.selvitia.util.recyclerlist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

abstract class ItemList<I> {

	private final List<I> items = new ArrayList<I>();
	private boolean dirty = false;

	public void addItem(I item) {
		items.add(item);
		dirty = true;
		getAdapter().notifyItemInserted(items.size() - 1);
	}

	public void addItems(Collection<I> items) {
		if (items != null) {
			this.items.addAll(items);
			dirty = true;
			// The range starts where the added items begin: with 3 items and 2 added, the size
			// becomes 5 and the insertion is reported at 3 for 2 items. The parameter shadows the
			// field, so this.items is the backing list.
			getAdapter().notifyItemRangeInserted(this.items.size() - items.size(), items.size());
		}
	}

	public int getCount() {
		return items.size();
	}

	public I getItem(int position) {
		return items.get(position);
	}

	public void notifyItemChanged(int position) {
		dirty = true;
		getAdapter().notifyItemChanged(position);
	}

	public ArrayList<I> getItemsCopy() {
		return new ArrayList<I>(items);
	}

	public boolean isDirty() {
		return dirty;
	}

	public void invalidateAll() {
		dirty = true;
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Move a single item by swapping it with its neighbours up to the target position.
	 */
	void moveItem(int fromPosition, int toPosition) {

		// Adjacent swaps shift the items in between by one: moving 1 to 3 swaps 1 with 2, then 2
		// with 3, so the item lands at 3 and the old rows 2 and 3 move to 1 and 2. Dirty is not
		// set here; the drag callback sets it when the drag ends.
		if (fromPosition < toPosition) {

			for (int i=fromPosition; i<toPosition; i++) {
				Collections.swap(items, i, i + 1);
			}
		}
		else {

			for (int i=fromPosition; i>toPosition; i--) {
				Collections.swap(items, i, i - 1);
			}
		}

		getAdapter().notifyItemMoved(fromPosition, toPosition);
	}

	public int getItemCount() {
		return items.size();
	}

	public I removeItem(int position) {
		I item = items.remove(position);
		dirty = true;
		getAdapter().notifyItemRemoved(position);
		return item;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	protected long getItemId(int position) {
		return RecyclerView.NO_ID;
	}

	abstract RecyclerView.Adapter getAdapter();

	public void setItems(List<I> items) {
		this.items.clear();

		if(items!=null)
			this.items.addAll(items);

		dirty = true;
		getAdapter().notifyDataSetChanged();
	}

	protected int getItemViewType(int position) {
		return 0;
	}
}

/*
 * Holder whose check button writes its checked state into the list's SelectionAdapter through one
 * listener shared by all holders.
 */
package it.selvitia.util.recyclerlist;

import android.view.View;
import android.widget.CompoundButton;

public class CheckableViewHolder extends RecyclerListViewHolder {

	private static final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			RecyclerList.ItemRef ref = RecyclerList.findItemRef(buttonView);

			if (ref == null) {
				return;
			}

			// The selection is stored without asking for a rebind, since the button already shows
			// the new state; the list's adapter must be a SelectionAdapter for the cast below.
			int position = ref.holder.getAdapterPosition();

			((SelectionAdapter) ref.list.adapter).setSelected(position, isChecked,  false);
		}
	};

	public CheckableViewHolder(View itemView) {
		super(itemView);
	}

	protected void bindCheckBox(CompoundButton check) {
		check.setOnCheckedChangeListener(checkListener);
	}
}

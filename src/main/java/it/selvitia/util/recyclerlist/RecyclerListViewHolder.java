/*
 * View holder for RecyclerList items that finds its owning list at call time, through
 * RecyclerList.findItemRef on its view, and uses that list to route touches and payloads to its
 * adapter.
 */
package it.selvitia.util.recyclerlist;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder for the items of a {@link RecyclerList}.
 */
public class RecyclerListViewHolder extends RecyclerView.ViewHolder
{
    int selectionState;

    /**
     * A single static listener shared by all holders and holding none of them. On ACTION_DOWN it
     * resolves the touched view's item and tells the adapter, and it always returns false so the
     * touch is not consumed.
     */
    private static final View.OnTouchListener touchListener = (v, ev) ->
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            RecyclerList.ItemRef itemRef = RecyclerList.findItemRef(v);
            if (itemRef == null)
                return false;

            itemRef.list.adapter.onItemTouched(itemRef.holder);
        }
        return false;
    };

    public RecyclerListViewHolder(View itemView)
    {
        super(itemView);
    }

    public void notifyOwner(Object payload)
    {
        RecyclerListAdapter adapter = getHelper();
        if (adapter == null)
            return;

        adapter.getListener().onItemPayload(this.getAdapterPosition(), payload);
    }

    protected RecyclerListAdapter getHelper()
    {
        RecyclerList.ItemRef ref = RecyclerList.findItemRef(itemView);
        if (ref == null)
            return null;

        return ref.list.adapter;
    }

    protected void attachTouchListener(View v)
    {
        v.setOnTouchListener(touchListener);
    }
}

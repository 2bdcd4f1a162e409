/*
 * Hosts a RecyclerList and an optional empty view, and shows the empty view only while the adapter
 * holds no items. Both views are looked up in onActivityCreated from the layout inflated by
 * onCreateView. One AdapterDataObserver turns every adapter change into an emptiness check;
 * attachAdapter or onStart registers it, onStop removes it, and observerRegistered keeps it to one
 * registration at a time. Subclasses set the layout manager, decorations and adapter only after
 * the lookup, since those calls go straight to recyclerList. The listener callbacks default to
 * doing nothing, and onItemSelected is left to subclasses.
 */
package it.selvitia.util.recyclerlist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.R;
import app.DebugFlags;

/**
 * A fragment encapsulating a recycler list.
 */
public abstract class RecyclerListFragment extends Fragment implements RecyclerListListener
{
    public static String logTag = "RecyclerListFragment";

    /**
     * Null until onActivityCreated. Every method here that uses it, onStart and onStop included,
     * needs it set, and onStart and onStop also need an adapter attached to it.
     */
    RecyclerList recyclerList;

    /**
     * May be null when the layout has no android.R.id.empty view; each use checks for that.
     */
    View emptyView;

    /**
     * Null means emptiness has never been evaluated, so the first updateEmptyView always applies a
     * visibility; after that it holds the last value applied.
     */
    private Boolean emptyShown;

    /**
     * attachAdapter and onStart both register adapterObserver. This flag stops onStart from adding it a
     * second time when attachAdapter already did.
     */
    private boolean observerRegistered;

    /**
     * Each callback uses its positions only for logging and then reruns updateEmptyView, because
     * only the total item count decides the empty view.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver()
    {

        @Override
        public void onChanged()
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onChanged");

            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onItemRangeChanged " + positionStart + "," + itemCount);

            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onItemRangeInserted " + positionStart + "," + itemCount);

            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onItemRangeMoved " + fromPosition + "," + toPosition + "," + itemCount);

            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onItemRangeRemoved " + positionStart + "," + itemCount);

            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
        {
            if (DebugFlags.DEBUG)
                Log.d(logTag, "AdapterDataObserver onItemRangeChanged " + positionStart + "," + itemCount + "," + payload);

            updateEmptyView();
        }
    };

    private void updateEmptyView()
    {
        boolean isEmpty = recyclerList.getAdapter().getItemCount() == 0;

        // Example: a first call with 0 items finds emptyShown null, stores true and shows the
        // view. A later call with 0 items returns here, and a call with 3 items stores false and
        // hides the view.
        if (emptyShown != null && emptyShown.booleanValue() == isEmpty)
            return;

        emptyShown = isEmpty;

        if (emptyView != null)
            emptyView.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // This runs after onStop, so the observer is already unregistered when the adapter is
        // cleared from the list.
        recyclerList.setAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);

        View v = getView();

        recyclerList = v.findViewById(android.R.id.list);
        emptyView = v.findViewById(android.R.id.empty);

        // A recreated view starts from its layout visibility, so the recorded state is applied again.
        if (emptyView != null && emptyShown != null)
            emptyView.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Adapter changes made while stopped were not observed, so emptiness is rechecked here.
        // The check is skipped while emptyShown is null, which leaves the layout's own visibility
        // until the first adapter change arrives.
        if (emptyShown != null)
            updateEmptyView();

        if (!observerRegistered)
        {
            recyclerList.getAdapter().registerAdapterDataObserver(adapterObserver);
            observerRegistered = true;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Clearing the flag lets the next onStart register the observer again.
        recyclerList.getAdapter().unregisterAdapterDataObserver(adapterObserver);
        observerRegistered = false;
    }

    public RecyclerList getRecyclerList()
    {
        return recyclerList;
    }

    /**
     * Inflates the default layout for the list.
     *
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.container_recyclerlist_default, container, false);
    }

    /**
     * Sets the layout manager for this list.
     *
     * @see RecyclerView#setLayoutManager(RecyclerView.LayoutManager)
     */
    protected void setLayoutManager(RecyclerView.LayoutManager layoutManager)
    {
        recyclerList.setLayoutManager(layoutManager);
    }

    protected void attachAdapter(RecyclerListAdapter adapter)
    {
        adapter.setListener(this);
        adapter.attachTo(recyclerList);

        // Registering here and setting the flag keeps onStart from registering the same observer twice.
        adapter.getAdapter().registerAdapterDataObserver(adapterObserver);
        observerRegistered = true;
    }

    public void setEmptyText(CharSequence text)
    {
        // Does nothing when there is no empty view or when it is not a TextView.
        if (emptyView instanceof TextView)
            ((TextView) emptyView).setText(text);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decoration)
    {
        recyclerList.addItemDecoration(decoration);
    }

    /**
     * {@inheritDoc}
     *
     * The default implementation does nothing.
     */
    @Override
    public void onItemClicked(int position)
    {
    }

    /**
     * {@inheritDoc}
     *
     * The default implementation returns false.
     */
    @Override
    public boolean onItemToggled(int position, boolean selected)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * The default implementation does nothing.
     */
    @Override
    public void onRangeChanged(int start, int length)
    {
    }

    /**
     * {@inheritDoc}
     *
     * The default implementation does nothing.
     */
    @Override
    public void onItemPayload(int position, Object payload)
    {
    }
}

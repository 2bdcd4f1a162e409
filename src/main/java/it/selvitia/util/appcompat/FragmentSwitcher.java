/*
 * Switches which inflated layout sits inside one fixed container view, and which fragments are
 * attached in it. A ConfigState pairs a layout resource id (containerViewId, passed to inflate)
 * with the set of view ids that host fragments. setState diffs the requested state against the
 * current one. It removes unneeded fragments, swaps the layout when the layout id differs, and
 * adds fragments from FragmentFactory for ids found in the layout. While the activity's state is
 * saved, the request is stored and needs a later applyPendingState call. saveState and the
 * constructor carry currentState through a Bundle.
 */
package it.selvitia.util.appcompat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility to dynamically change the set of visible fragments in an activity.
 * <p>
 * Inflated container layouts are cached, and fragments are identified by the
 * view ids that host them. A fragment whose view id is still present in the
 * same container layout keeps its current instance.
 */
@SuppressWarnings("WeakerAccess")
public class FragmentSwitcher
{
	public interface FragmentFactory
	{
		Fragment createFragment(int fragmentViewId);
	}

	
	/**
	 * Value type: equality ignores id order and duplicates because ids are copied into a HashSet.
	 * For example, layout L with [3, 5] equals layout L with [5, 3, 3].
	 */
	public static class ConfigState
	{
		private final int containerViewId;
		private final Set<Integer> fragmentViewIds;
		
		public ConfigState(int containerViewId, Collection<Integer> fragmentViewIds)
		{
			this.containerViewId = containerViewId;
			this.fragmentViewIds = new HashSet<>(fragmentViewIds);
		}
		
		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if (o == null || ConfigState.class != o.getClass())
				return false;
			ConfigState that = (ConfigState)o;
			if (containerViewId != that.containerViewId)
				return false;
			return fragmentViewIds.equals(that.fragmentViewIds);
		}
		
		@Override
		public int hashCode()
		{
			return 31 * containerViewId + fragmentViewIds.hashCode();
		}
	}

	
	private static final String
		KEY_CONTAINER_VIEW_ID = "CURRENT_CONFIGURATION_CONTAINER_VIEW_ID",
		KEY_FRAGMENT_VIEW_IDS = "CURRENT_CONFIGURATION_FRAGMENT_VIEW_IDS";

	private final BaseActivity activity;
	private final FragmentFactory fragmentFactory;
	private final ViewGroup container;
	/**
	 * Layout id to inflated view; switching back to a layout re-adds the same view tree instead of
	 * inflating a new one.
	 */
	private final HashMap<Integer, ViewGroup> viewCache = new HashMap<>();
	/**
	 * pendingState is non-null only after setState was called while the activity's state was
	 * saved.
	 */
	private ConfigState currentState, pendingState; 

	public FragmentSwitcher(BaseActivity activity, Bundle savedInstanceState, FragmentFactory fragmentFactory, int containerId)
	{
		this.activity = activity;
		this.fragmentFactory = fragmentFactory;
		container = activity.findViewById(containerId);
		// Only the layout is re-added here; no fragment transaction is made.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_VIEW_ID))
		{
			currentState = new ConfigState(savedInstanceState.getInt(KEY_CONTAINER_VIEW_ID), savedInstanceState.getIntegerArrayList(KEY_FRAGMENT_VIEW_IDS));
			ViewGroup containerView = inflateContainer(currentState.containerViewId);
			container.addView(containerView);
		}
	}
	
	private ViewGroup inflateContainer(int id)
	{
		ViewGroup containerView = viewCache.get(id);
		if (containerView == null)
		{
			// Inflated without a parent; setState or the constructor attaches it with addView.
			containerView = (ViewGroup) activity.getLayoutInflater().inflate(id, null);
			viewCache.put(id, containerView);
		}
		return containerView;
	}
	
	public void saveState(Bundle outState)
	{
		if (currentState != null)
		{
			outState.putInt(KEY_CONTAINER_VIEW_ID, currentState.containerViewId);
			// Stored as an ArrayList because a Bundle holds Integer lists, not sets.
			outState.putIntegerArrayList(KEY_FRAGMENT_VIEW_IDS, new ArrayList<>(currentState.fragmentViewIds));
		}
	}

	public void applyPendingState()
	{
		ConfigState pending = pendingState;
		// Cleared before setState, so its early return compares against currentState alone.
		pendingState = null;
		if (pending != null)
			setState(pending);
	}
	
	/**
	 * Applies the given config state, both layout view and needed fragments.
	 */
	public void setState(ConfigState state)
	{
		// The pendingState check lets a request equal to currentState go through and cancel a
		// queued different state. For example: current A, B queued, then setState(A) after resume
		// clears B and commits an empty transaction.
		if (state.equals(currentState) && pendingState == null)
			return;

		if (activity.isStateSaved())
		{
			pendingState = new ConfigState(state.containerViewId, state.fragmentViewIds);
			return;
		}

		pendingState = null;
		
		FragmentManager manager = activity.getSupportFragmentManager();
		// Runs earlier commits first, so findFragmentById sees the fragments they added or
		// removed.
		manager.executePendingTransactions();
		HashSet<Integer> toDeactivate = null;
		HashSet<Integer> toActive = new HashSet<>(state.fragmentViewIds);
		boolean swapContainer = true;
		if (currentState != null)
		{
			toDeactivate = new HashSet<>(currentState.fragmentViewIds);
			// Same layout: only the difference is applied. For example, {1,2} to {2,3} removes 1,
			// adds 3 and keeps 2; with a new layout, every old id is removed and every new id
			// considered.
			swapContainer = state.containerViewId != currentState.containerViewId;
			if (!swapContainer)
			{
				toDeactivate.removeAll(state.fragmentViewIds);
				toActive.removeAll(currentState.fragmentViewIds);
			}
		}
		
		FragmentTransaction transaction = manager.beginTransaction();
		if (toDeactivate != null)
		{
			for (int viewId : toDeactivate)
			{
				Fragment found = manager.findFragmentById(viewId);
				if (found != null)
					transaction.remove(found);
			}
		}
		
		ViewGroup containerView = inflateContainer(state.containerViewId);
		
		if (swapContainer)
		{
			// Removals are committed while the old layout is still attached. A fresh transaction
			// then gathers the additions, whose container ids must exist in the attached new
			// layout.
			transaction.commitNow();
			transaction = manager.beginTransaction();
			
			if (currentState != null)
				container.removeView(viewCache.get(currentState.containerViewId));
			
			container.addView(containerView);
		}
		
		for (int viewId : toActive)
		{
			// Ids missing from this layout get no fragment but still stay in currentState.
			if (containerView.findViewById(viewId) == null)
				// The new config does not have the needed fragment
				continue;
			Fragment fragment = manager.findFragmentById(viewId);
			// A fragment still found by that view id is reused; isAdded keeps an attached one from
			// being added twice.
			if (fragment == null)
				fragment = fragmentFactory.createFragment(viewId);

			if (!fragment.isAdded())
				transaction.add(viewId, fragment);
		}
		
		transaction.commitNow();
		// Stores a copy, so later changes to the caller's object cannot alter currentState.
		currentState = new ConfigState(state.containerViewId, state.fragmentViewIds);
	}
	
	/**
	 * Applies the current state again.
	 */
	public void refresh()
	{
		// Reconciles the current state without changing it: ids absent from the layout lose their
		// fragment, and present ids with no fragment get a new one from the factory.
		if (currentState == null)
			return;

		ViewGroup containerView = inflateContainer(currentState.containerViewId);
		
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for(int viewId : currentState.fragmentViewIds)
		{
			Fragment fragment = manager.findFragmentById(viewId);
			if (containerView.findViewById(viewId) == null)
			{
				// The new config does not have the needed fragment
				if (fragment != null)
					transaction.remove(fragment);
				continue;
			}
			
			if (fragment == null)
				transaction.add(viewId, fragmentFactory.createFragment(viewId));
		}
		transaction.commitNow();
	}
	
	/**
	 * Finds a view of a fragment currently showing in the layout.
	 * @return null if there is no current state or the view is not found in layout
	 */
	public View findFragmentView(int viewId)
	{
		if (currentState == null)
			return null;
		ViewGroup containerView = inflateContainer(currentState.containerViewId);
		if (containerView == null)
			return null;
		return containerView.findViewById(viewId);
	}
	
}

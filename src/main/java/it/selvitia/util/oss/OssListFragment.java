/*
 * Lists the open source entries in a vertical recycler list and opens the one that is chosen.
 * onActivityCreated sets up the list, adapter and divider, then fills the adapter from
 * OssViewModel. On first creation the view model merges the entries passed in the fragment
 * arguments with those read from raw resources. onItemSelected picks how to show the license for
 * the chosen entry.
 */
package it.selvitia.util.oss;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.res.R;
import app.DebugFlags;

import it.selvitia.util.recyclerlist.RecyclerListFragment;
import it.selvitia.util.web.WebActivity;

public class OssListFragment extends RecyclerListFragment {
    private OssAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(logTag, "onCreateView");
        View view = inflater.inflate(R.layout.oss_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (DebugFlags.DEBUG)
            Log.d(logTag, "onActivityCreated");

        setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new OssAdapter(getContext());
        attachAdapter(adapter);

        addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // set up the view model
        ViewModelProvider viewModelStore = new ViewModelProvider(this);
        OssViewModel viewModel = viewModelStore.get(OssViewModel.class);
        // Entries are added only on first creation, because the view model from the provider keeps
        // its list across recreation and adding again would duplicate them.
        if (savedInstanceState == null)
            viewModel.addEntries(getArguments().getParcelableArray("it.selvitia.oss.entries"));
        adapter.addItems(viewModel.entries);
    }

    @Override
    public void onItemSelected(int position) {
        OssEntry ossEntry = adapter.getItem(position);
        // An asset path is checked before a URL. Entries built from raw resources have a null
        // asset path, so they always take the URL branch.
        if (ossEntry.getAssetPath() != null)
            OssDetailsActivity.start(getActivity(),
                    getArguments().getInt("it.selvitia.oss.theme"),
                    ossEntry);
        else if (ossEntry.getUrl() != null) {
            // A URL ending in '/' goes to DebugFlags.openUrl, and any other goes to WebActivity,
            // titled with the entry name.
            if (ossEntry.getUrl().endsWith("/"))
                DebugFlags.openUrl(getActivity(), ossEntry.getUrl());
            else
                WebActivity.start(getActivity(), ossEntry.getUrl(), ossEntry.getName());
        }
    }
}

package it.selvitia.util.oss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.res.R;

import it.selvitia.util.recyclerlist.CheckableViewHolder;
import it.selvitia.util.recyclerlist.RecyclerListAdapter;

/**
 * The {@link it.selvitia.util.recyclerlist.RecyclerListAdapter} for the the open source entries.
 *
 */

public class OssAdapter extends RecyclerListAdapter<OssEntry, OssAdapter.OssViewHolder> {

    public OssAdapter(Context context) {
        super(context, false, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public OssViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.oss_list_item, parent, false);
        return new OssViewHolder(view);
    }

    @Override
    public int getItemFlags(OssViewHolder holder, int position) {
        OssEntry item = getItem(position);
        holder.titleView.setText(item.getName());
        String copyright = item.getCopyright();
        holder.textView.setText(copyright);
        holder.textView.setVisibility(copyright != null ? View.VISIBLE : View.GONE);
        return 1;
    }

    public static class OssViewHolder extends CheckableViewHolder {
        final TextView titleView;
        final TextView textView;

        OssViewHolder(View view) {
            super(view);
            // The views are found once per holder, so binding in getItemFlags does no repeated
            // findViewById lookups.
            titleView = (TextView) view.findViewById(R.id.list_oss_name);
            textView = (TextView) view.findViewById(R.id.list_oss_text);
        }
    }
}

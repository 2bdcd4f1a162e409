/*
 * Binds FileListItem rows to views inside the selection list. Each item's type is a layout
 * resource id, so it also serves as the view type, and createViewHolder inflates it directly.
 * getItemFlags binds the name, a tinted icon cached per icon and tint pair, and the checkbox
 * state, then returns the interaction flags for the row, which depend on the item type, on action
 * mode and on multiple selection.
 */
package it.selvitia.filechooser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.selvitia.util.appcompat.DrawableTints;
import it.selvitia.util.recyclerlist.CheckableViewHolder;
import it.selvitia.util.recyclerlist.SelectionAdapter;

/**
 * The {@link SelectionAdapter} for listing files.
 */

public class FileListAdapter extends SelectionAdapter<FileListItem, FileListAdapter.FileListViewHolder> {

    public FileListAdapter(Context context, boolean multipleSelection) {
        super(context, false, 0, 0, 0, 0, 0, 0);
        this.multipleSelection = multipleSelection;
    }

    @Override
    protected int getItemViewType(int position) {
        // The type is a layout id (see FileListItem), so rows of different kinds get separate view
        // types.
        return getItem(position).type;
    }

    @Override
    public FileListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The view type is inflated as a layout resource, which works because it is the item's
        // layout id.
        View view = inflater.inflate(viewType, parent, false);
        return new FileListViewHolder(view, viewType);
    }

    @Override
    public int getItemFlags(FileListViewHolder viewHolder, int position) {
        FileListItem item = getItem(position);

        // Display the file name
        TextView fileNameView = viewHolder.fileNameView;
        fileNameView.setText(item.file.getName());

        // Set the icon and its tint
        Drawable drawable = null;
        if (item.iconRes != 0) {
            // The icon id fills the high 32 bits and the tint the low 32. The mask stops a
            // negative tint from sign-extending: a tint of -1 gives 0x00000000FFFFFFFF instead of
            // clearing the icon bits.
            long key = ((long) item.iconRes << 32) | ((long) item.iconTint & 0xFFFFFFFFL);
            drawable = drawableCache.get(key);
            if (drawable == null) {
                drawable = DrawableTints.getTintedDrawable(fileNameView.getContext(), item.iconRes, item.iconTint);
                // Each icon and tint pair is tinted only once per adapter and then reused. Items
                // with an iconRes of 0 get no icon and never touch the cache.
                drawableCache.put(key, drawable);
            }
        }
        fileNameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        boolean actionMode = isActionMode();
        if (viewHolder.checkBox != null) {
            // Checkboxes appear only in action mode, and only then is their checked state synced
            // with the selection.
            viewHolder.checkBox.setVisibility(actionMode ? View.VISIBLE : View.GONE);
            if (actionMode)
                viewHolder.checkBox.setChecked(isSelected(position));
        }

        // Returns the interaction flags for the row
        int type = item.type;
        // An enabled file returns 1 in action mode; outside it, the result is 259 when multiple
        // selection is on and 1 otherwise. A directory returns 1 only outside action mode.
        // Disabled files and headers return 0.
        if (type == FileListItem.TYPE_FILE_ENABLED)
            if (actionMode)
                return 1;
            else
                return (multipleSelection ? 258 : 0) | 1;
        else if (type == FileListItem.TYPE_DIRECTORY)
            return actionMode ? 0 : 1;

        // else disable all;
        return 0;
    }

    @Override
    protected boolean canAnimate(RecyclerView.ItemDecoration source, int position) {
        // Header rows are excluded from the animation.
        return getItem(position).type != FileListItem.TYPE_HEADER;
    }

    private LongSparseArray<Drawable> drawableCache = new LongSparseArray<>();

    private final boolean multipleSelection;

    /**
     * The {@link CheckableViewHolder} to be applied to the list file view.
     */

    public static class FileListViewHolder extends CheckableViewHolder {

        final TextView fileNameView;
        final CheckBox checkBox;

        /**
         * Layouts without a checkbox leave checkBox null, and getItemFlags then skips it.
         */
        FileListViewHolder(View itemView, int viewType) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.file_name);

            // The check box is bound to the selection only when the layout has one.
            checkBox = itemView.findViewById(R.id.checkBox);
            if (checkBox != null)
                bindCheckBox(checkBox);
        }
    }

}
